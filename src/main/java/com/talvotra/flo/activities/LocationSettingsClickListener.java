/*
 * Opens the system location settings screen when a dialog button is clicked.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {


	final NewDriveActivity activity;

	LocationSettingsClickListener(NewDriveActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The new Intent has no extras, so the settings screen opens on its default page.
		activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
