/*
 * Cancels the dialog whose button was clicked; the held activity reference is not read by the
 * click handler.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	DialogCancelListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
