/*
 * Toggles the drive between paused and running, then closes the break dialog.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class PauseResumeDialogClickListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	PauseResumeDialogClickListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.driveService.togglePauseResume();
		activity.breakDialog.dismiss();
		// Cleared so later code sees that no break dialog is open.
		activity.breakDialog = null;
	}
}
