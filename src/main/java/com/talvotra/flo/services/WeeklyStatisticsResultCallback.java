/*
 * Passes weekly trip statistics to a ResultReceiver under WEEKLY_STATISTICS with code 2, or sends
 * code 3 with the bundle unchanged on failure. The owning TripService request is finished after
 * either send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeeklyStatisticsResultCallback implements TaskCallback<WeeklyTripStatistics> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    WeeklyStatisticsResultCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(WeeklyTripStatistics result) {
        // The result is stored without checks, so a null statistics object still counts as
        // success.
        bundle.putParcelable("WEEKLY_STATISTICS", result);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
