/*
 * Dialog button handler that calls the add-car activity's showNextStep on any press. It ignores
 * the dialog and the button index.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    
    ConfirmDialogListener(AddCarDetailsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showNextStep();
    }
}
