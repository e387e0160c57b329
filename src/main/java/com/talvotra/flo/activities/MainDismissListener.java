/*
 * Dialog button listener for the main screen; its click handler has an empty body.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDismissListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
