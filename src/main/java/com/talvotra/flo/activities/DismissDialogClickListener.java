/*
 * Closes the activity's break dialog and clears its reference when a dialog button is clicked.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	DismissDialogClickListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.breakDialog.dismiss();
		// Cleared after dismissal so later code can tell that no break dialog is open.
		activity.breakDialog = null;
	}
}
