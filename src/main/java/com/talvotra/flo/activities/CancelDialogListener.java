/*
 * Dialog button handler for the drive screen: it first makes sure the activity's location dialog
 * exists by creating it when alertDialog is null, then cancels the clicked dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final DriveActivity activity;

    CancelDialogListener(DriveActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.alertDialog == null) {
            activity.createLocationDialog();
        }
        dialog.cancel();
    }
}
