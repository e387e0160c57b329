/*
 * Runs on the Timer's background thread and hands each tick to the UI thread as a DriveTimerTick.
 */
package com.talvotra.flo.activities;

import java.util.TimerTask;

class DriveTimerTask extends TimerTask {
    final DriveActivity activity;

    DriveTimerTask(DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new DriveTimerTick(this));
    }
}
