/*
 * Once-per-tick job that advances the drive service's counters while driving is not paused, and
 * watches for gaps in GPS locations. Each run reads and writes fields of the shared DriveService
 * directly: the second counters, the hour and minute pair used to decide when to refresh the
 * notification, the GPS recovery flag and the motion detector's last reset time. The arithmetic
 * treats each run as one elapsed second. The task does not schedule itself; its interval comes
 * from whatever Timer it is given to.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.activities.NewDriveActivity;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.EnumTypes;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

class DriveTimerTask extends TimerTask {

    final DriveService service;

    DriveTimerTask(DriveService service) {
        this.service = service;
    }


    @Override
    public void run() {
        if(SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_NONE) { // only increment if driving
            if(NewDriveActivity.isInForeground()) {
                service.foregroundSeconds ++;
            }
            ++service.totalDurationSeconds;
            ++service.pausedSeconds;
            // Splits total seconds into days, hour of the day and minute of the hour; for example,
            // 3725 s gives 0 days, 1 hour and 2 minutes (62 total minutes minus 60).
            int days = (int)TimeUnit.SECONDS.toDays(service.totalDurationSeconds);
            long hours = TimeUnit.SECONDS.toHours(service.totalDurationSeconds) - (days *24);
            long minutes = TimeUnit.SECONDS.toMinutes(service.totalDurationSeconds) - (TimeUnit.SECONDS.toHours(service.totalDurationSeconds)*60);
            // check for gps signal
            if(service.trip != null && service.gpsMode != EnumTypes.GpsMode.TYPE_GPS_OFF && service.previousLocation != null) {
                // check if dots are not received in last 10 second
                if(System.currentTimeMillis() - service.previousLocation.getTime() > 10000L) {
                    // The outage handler runs only while needsGpsRecovery is false, so it is not
                    // called again on each stale tick while that flag stays set.
                    if(! service.needsGpsRecovery) {
                        service.onGpsOutage();
                    }
                    // Resets the motion detector on the first stale tick (fixTime still 0), then
                    // at most once per autoResetGpsIntervalMs.
                    if(service.fixTime == 0 || (System.currentTimeMillis() - service.fixTime > service.autoResetGpsIntervalMs)) { // if time of reset is more than configtime
                        service.motionDetector.Reset();
                        service.fixTime = System.currentTimeMillis();
                    }
                }
            }


            // startTimeMillis and durationMillis hold the last seen hour and minute, not
            // milliseconds; a new hour only records both values, while a new minute within the
            // same hour also refreshes the notification.
            if(service.startTimeMillis != hours) {
                service.startTimeMillis = hours;
                service.durationMillis = minutes;
            } else if(minutes != service.durationMillis) {
                service.durationMillis = minutes;
                service.updateNotification();
            }
            // Fires at 5400 s, 7200 s, 9000 s and so on, because it needs at least 90 minutes and
            // an exact multiple of 1800 seconds.
            if(TimeUnit.SECONDS.toMinutes(service.pausedSeconds) >= 90 && service.pausedSeconds % 1800 == 0) { // if time of pause is more than 90 minutes, call a function in every 30 minutes
                service.onPauseTimeout(service.pausedSeconds);
            }

        }
    }
}
