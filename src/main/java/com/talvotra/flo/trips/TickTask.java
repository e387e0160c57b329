package com.talvotra.flo.trips;

import java.util.TimerTask;

class TickTask
        extends TimerTask {
    final ActivityRecognitionHelper owner;
    final long limit;

    TickTask(ActivityRecognitionHelper owner, long limit){
        this.owner = owner;
        this.limit = limit;
    }

    // Counts ticks and stops location tracking once the limit is reached
    @Override
    public void run() {
        owner.stationaryCount++;

        // With a limit of 3, the third tick stops tracking. Every later tick stops it again.
        if (owner.stationaryCount >= limit)
            owner.stopLocationTracking();
    }
}
