/*
 * Reacts to a GPS status broadcast for the drive screen, reading the GPS_STATUS extra, which
 * counts as false when missing. Losing GPS hides the drive views and shows the GPS warning; during
 * an active trip it also moves the shared pause state to an app-paused variant and pauses
 * recording. Regaining GPS brings the layout and controls back and shows the GPS dialog unless
 * alertShown is set. Both paths end in updateUi.
 */
package com.talvotra.flo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvotra.flo.application.SaveDriveApplication;

class GpsStatusReceiver extends BroadcastReceiver {

    final DriveActivity activity;

    GpsStatusReceiver(DriveActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.gpsEnabled = intent.getBooleanExtra("GPS_STATUS", false);
        if (!activity.gpsEnabled) {
            activity.driveRunning = false;
            activity.infoLayout.setVisibility(View.GONE);
            activity.mapLayout.setVisibility(View.GONE);
            activity.controlsLayout.setVisibility(View.GONE);
            activity.gpsWarningView.setVisibility(View.VISIBLE);


            if (SaveDriveApplication.tripActive) {

                // Each state maps to an app-paused variant that remembers who had paused the
                // drive, e.g. PAUSED_BY_USER becomes PAUSED_BY_APP_WHEN_DRIVE_USER_PAUSED; states
                // not listed, such as ones already paused by the app, stay unchanged.
                switch (SaveDriveApplication.pauseState) {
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

                // Runs after the state change so it sees the new value; recording is paused only
                // when a trip recorder exists.
                activity.refreshDriveState();

                if (activity.tripRecorder != null) {
                    activity.pauseRecording();
                }
            }

        } else {

            activity.gpsWarningView.setVisibility(View.GONE);
            activity.showDriveLayout();
            activity.showDriveControls();

            if (!activity.alertShown) {
                activity.showGpsDialog();
            }

        }
        activity.updateUi();
    }
}
