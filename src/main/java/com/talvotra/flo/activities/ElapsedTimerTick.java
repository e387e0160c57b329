/*
 * Runs updateElapsedTime and then increments elapsedTicks, so the update sees the tick count from
 * before this tick.
 */
package com.talvotra.flo.activities;

class ElapsedTimerTick implements Runnable {
    final ElapsedTimerTask timerTask;

    ElapsedTimerTick(ElapsedTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.updateElapsedTime();
        ++timerTask.activity.elapsedTicks;
    }
}
