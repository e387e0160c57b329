package com.talvotra.flo.activities;

import android.content.DialogInterface;

/**
 * Cancels the dialog and also ends the activity when no trip has started.
 */
class DriveDialogCancelListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	DriveDialogCancelListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// when there is no trip and the user cancels the dialog
		// we finish with a cancel result
		if (activity.trip == null) {
			activity.finishWithCancelResult();
		}
		dialog.cancel();
	}
}
