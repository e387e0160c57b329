/*
 * Turns a confirm-button click on a dialog into deleting the current trip and finishing the drive
 * screen.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	ConfirmDialogClickListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteTripAndFinish();
	}
}
