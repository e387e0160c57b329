/*
 * Opens the settings screen from a dialog button on the main screen.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	SettingsDialogClickListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An explicit intent aimed at SettingsActivity in this app.
		Intent newIntent = new Intent(this.activity, SettingsActivity.class);
		this.activity.startActivity(newIntent);
	}
}
