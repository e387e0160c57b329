/*
 * Opens the system location settings screen when a dialog button is clicked.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {

	final NewDriveActivity activity;

	LocationSettingsDialogListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Uses the platform settings action, so no app screen is needed to reach it.
		activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
