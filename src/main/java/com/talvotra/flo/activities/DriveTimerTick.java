/*
 * Advances the drive clock by one second per tick and refreshes the hour and minute text of
 * DriveActivity on the UI thread, reading and writing the activity's fields directly. Nothing
 * happens while the application's pauseState is anything other than PAUSED_BY_NONE, so paused time
 * is not counted. The same tick also watches for stale location fixes and throttles resets of the
 * location monitor.
 */
package com.talvotra.flo.activities;

import android.view.View;

import com.talvotra.flo.application.SaveDriveApplication;

import java.util.concurrent.TimeUnit;

class DriveTimerTick implements Runnable {
    final DriveTimerTask timerTask;

    DriveTimerTick(DriveTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_NONE) {
            timerTask.activity.elapsedSeconds++;

            final int days = (int) TimeUnit.SECONDS.toDays(timerTask.activity.elapsedSeconds);
            // Hours are within the current day: 93,784 seconds is 1 day, toHours gives 26, so
            // hours is 26 - 24 = 2.
            final long hours = TimeUnit.SECONDS.toHours(timerTask.activity.elapsedSeconds) - (days * 24);
            // Minutes are within the current hour: for the same 93,784 seconds, toMinutes gives
            // 1563 and 1563 - 26 * 60 gives 3.
            final long minutes = TimeUnit.SECONDS.toMinutes(timerTask.activity.elapsedSeconds) - (TimeUnit.SECONDS.toHours(timerTask.activity.elapsedSeconds) * 60);

            // The hour views are made visible whenever hours differs from the value stored at the
            // last non-zero hour.
            if (timerTask.activity.lastHours != hours) {
                timerTask.activity.hoursText.setVisibility(View.VISIBLE);
                timerTask.activity.hoursLabel.setVisibility(View.VISIBLE);
            }

            // No location update for more than 10 seconds
            if (timerTask.activity.currentTrip != null && timerTask.activity.isTracking &&
                    (System.currentTimeMillis() - timerTask.activity.lastLocationTime.getTime() > 10000)) {
                if (!timerTask.activity.isLocationLostHandled) {
                    timerTask.activity.handleLocationLost();
                }

                // The monitor is reset on the first stale tick (lastResetTime of 0), then at most
                // once per resetInterval milliseconds while fixes stay stale.
                if (timerTask.activity.lastResetTime == 0 ||
                        (System.currentTimeMillis() - timerTask.activity.lastResetTime) > timerTask.activity.resetInterval) {
                    timerTask.activity.locationMonitor.Reset();
                    timerTask.activity.lastResetTime = System.currentTimeMillis();
                }
            }

            if (hours != 0) {
                timerTask.activity.lastHours = hours;
                timerTask.activity.hoursText.setText(String.valueOf(hours));
                timerTask.activity.minutesText.setText(String.valueOf(minutes));

            } else {
                // Under one hour, a change of the shown minute also calls updateTripInfo, so trip
                // info refreshes about once a minute rather than every tick.
                if (minutes != Long.valueOf(timerTask.activity.minutesText.getText().toString())) {
                    timerTask.activity.minutesText.setText(String.valueOf(minutes));
                    timerTask.activity.updateTripInfo();

                } else {
                    timerTask.activity.minutesText.setText(String.valueOf(minutes));
                }
            }
        }
    }
}
