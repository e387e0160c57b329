/*
 * Dialog button handler that ends the add-car activity with finishWithSuccess on any press. It
 * ignores the dialog and which button was pressed.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    
    FinishOnConfirmListener(AddCarDetailsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finishWithSuccess();
    }
}
