/*
 * Posts an ElapsedTimerTick to the UI thread each time the Timer fires, so the view update runs
 * there.
 */
package com.talvotra.flo.activities;

import java.util.TimerTask;

class ElapsedTimerTask extends TimerTask {
    final DriveActivity activity;
    ElapsedTimerTask(final DriveActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new ElapsedTimerTick(this));
    }
}
