/*
 * Dialog click handler that takes the add-car activity but does nothing when a button is pressed.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;


    NoOpDialogListener2(AddCarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
