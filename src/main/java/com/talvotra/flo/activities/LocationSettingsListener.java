/*
 * Dialog button handler that opens the system location settings for a result with request code
 * 402, which the drive activity receives when that screen closes.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final DriveActivity activity;

    LocationSettingsListener(DriveActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 402);
    }
}
