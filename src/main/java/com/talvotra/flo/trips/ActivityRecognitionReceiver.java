/*
 * Turns activity-recognition broadcasts into trip-recording decisions. Each broadcast first writes
 * its action, confidence and callback onto the shared helper, then calls the helper's start, stop
 * or timer methods. An in-vehicle message starts or resumes location tracking unless a snooze is
 * active. During an active, unpaused trip, on-foot messages are counted until a stop, and a still
 * message schedules the trip timer.
 */
package com.talvotra.flo.trips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.services.AutoRecordSnoozeService;

import java.util.Date;

class ActivityRecognitionReceiver extends BroadcastReceiver{
    final ActivityRecognitionHelper tracker;

    ActivityRecognitionReceiver(ActivityRecognitionHelper tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These helper fields are overwritten on every broadcast, so later helper calls see the
        // latest action and confidence; confidence falls back to 0 when the extra is absent.
        tracker.action = intent.getStringExtra("BROADCAST_DATA");
        tracker.callback = tracker.application;
        tracker.activityConfidence = intent.getIntExtra("ACTIVITY_CONFIDENCE", 0);

        // A broadcast without the data extra only refreshes the fields above.
        if (tracker.action != null) {
            // While snoozed, an in-vehicle message falls through to the else-if branch, matches
            // neither on-foot nor still there, and is ignored.
            if (tracker.action.equals("MESSAGE_IN_VEHICLE") && !AutoRecordSnoozeService.isSnoozeActive()) {
                // If we are recording
                if (SaveDriveApplication.tripActive) {
                    // and we were paused -> resume recording
                    if (SaveDriveApplication.IsDrivePaused()) {
                        tracker.startLocationTracking();
                    } else {  // if we are recording but not paused -> do nothing
                    }
                } else {    // if we aren't recording , start it now
                    tracker.startLocationTracking();
                }
                // An in-vehicle message restarts the on-foot count.
                tracker.pendingCount = 0;
            } else if (SaveDriveApplication.tripActive && !SaveDriveApplication.IsDrivePaused()) {
                if (tracker.action.equals("MESSAGE_ON_FOOT")) {
                    AnalyticsLogger.logOnFootDetected(tracker.activityConfidence);
                    tracker.pendingCount++;
                    // Example: on-foot, on-foot, on-foot gives counts 1, 2, 3; the third stops the
                    // drive and resets to 0. A still or in-vehicle message in between resets the
                    // count to 0.
                    if( tracker.pendingCount >= 3) {
                        tracker.pendingCount = 0;
                        Log.d("ActivityRecognition", "On Foot detected");
                        tracker.callback.onStopDrive();
                        tracker.ScheduleTimerForTrip();
                    }
                }

                if (tracker.action.equals("MESSAGE_STILL")) {
                    tracker.pendingCount = 0;
                    // tripStartTime acts as a guard, so repeated still messages schedule the timer
                    // only until the start time is set.
                    if (tracker.tripStartTime == null) {
                        Log.d("ActivityRecognition", "Still detected");
                        tracker.tripStartTime = new Date();
                        tracker.ScheduleTimerForTrip();
                    }
                }
            }

        }
    }
}
