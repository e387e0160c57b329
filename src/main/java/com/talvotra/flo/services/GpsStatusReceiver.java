/*
 * Broadcast receiver that copies the GPS_STATUS extra into DriveService.gpsMode and reacts to it.
 * When GPS is off, it clears needsGpsRecovery, moves the application's pause state to the matching
 * paused-by-app state, and reports that GPS is disabled. In any other mode, it initializes the
 * trip if that has not happened yet and reports that GPS is available. The battery-saving mode
 * also gets its own notice.
 */
package com.talvotra.flo.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.EnumTypes.GpsMode;

class GpsStatusReceiver extends BroadcastReceiver{

    private final DriveService service;

    GpsStatusReceiver(DriveService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, the value is null, which fails the off check and takes the
        // GPS-available branch.
        service.gpsMode = (GpsMode) intent.getSerializableExtra("GPS_STATUS");

        if (service.gpsMode == GpsMode.TYPE_GPS_OFF) {
            service.needsGpsRecovery = false;
            // GPS went off: move to the matching app-paused state
            switch(SaveDriveApplication.pauseState){
                // Pause states not listed here, including the paused-by-app ones, are left as they
                // are.
                case PAUSED_BY_USER:
                    SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_USER_PAUSED;
                    break;
                case PAUSED_BY_SERVICE:
                    SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_SERVICE_PAUSED;
                    break;
                case PAUSED_BY_NONE:
                    SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_ON;
                    break;
            }
            service.notifyGpsDisabled();
        }
        else {

            if (!service.tripInitialized)
                service.initializeTrip();

            service.notifyGpsAvailable();

            if (service.gpsMode == GpsMode.TYPE_GPS_ON_BATTERY_SAVING)
                service.notifyGpsBatterySaving();
        }
    }
}
