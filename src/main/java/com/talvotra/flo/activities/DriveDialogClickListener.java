/*
 * Sends a click on any button of the dialog to DriveActivity.onDriveDialogClick; which button was
 * pressed is ignored.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class DriveDialogClickListener implements DialogInterface.OnClickListener {
    final DriveActivity activity;

    DriveDialogClickListener(DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDriveDialogClick();
    }
}
