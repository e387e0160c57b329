/*
 * Asks the drive service to stop the current trip and shows progress while it does.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class StopTripDialogClickListener implements DialogInterface.OnClickListener {
	final NewDriveActivity activity;

	StopTripDialogClickListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.driveService.stopCurrentTrip();
		// Shown after the stop request is made.
		activity.showProgressBar();
	}
}
