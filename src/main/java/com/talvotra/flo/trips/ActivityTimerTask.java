/*
 * Ends an active trip once the host's tick counter reaches a threshold, unless the host's latest
 * action is in-vehicle. Each run reads and updates the host's shared timerState, pendingCount and
 * action, and reads the app-wide tripActive and pauseState flags. So each tick builds on what
 * earlier ticks and the host left behind.
 */
package com.talvotra.flo.trips;

import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.DriveListener;

import java.util.Locale;
import java.util.TimerTask;

class ActivityTimerTask extends TimerTask {
    final float movingThreshold;
    final DriveListener action;
    final float stillThreshold;
    final ActivityRecognitionHelper host;

    ActivityTimerTask(ActivityRecognitionHelper hostClass, float movingThreshold, DriveListener action, float stillThreshold) {
        this.host = hostClass;
        this.movingThreshold = movingThreshold;
        this.action = action;
        this.stillThreshold = stillThreshold;
    }

    @Override
    public void run() {
        // The counter advances only while a trip is active and the latest action is not
        // in-vehicle. Otherwise the host is told to stop this timer.
        if (SaveDriveApplication.tripActive && !(host.action != null && host.action.equals("MESSAGE_IN_VEHICLE"))) {
            host.timerState += 1;
            Log.d("ActivityRecognition", String.format(Locale.US, "Timer :%d msg : %s", host.timerState, host.action));
            if (SaveDriveApplication.pauseState != SaveDriveApplication.PauseState.PAUSED_BY_NONE) {
                // While any pause is set, movingThreshold applies instead of stillThreshold, and
                // every action reaching this point ends the trip.
                if (host.timerState >= movingThreshold) {
                    host.endTrip(action);
                }
            } else if (host.timerState >= stillThreshold) {
                // on foot ends the trip only after three such expirations
                if (host.action != null && host.action.equals("MESSAGE_ON_FOOT") && ++host.pendingCount >= 3) {
                    host.pendingCount = 0;
                    host.endTrip(action);
                } else if (host.action == null || host.action.equals("MESSAGE_STILL")) {
                    host.endTrip(action);
                }
            }
        } else {
            host.stopTripTimer();
        }
    }
}
