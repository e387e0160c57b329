/*
 * Closes the TripService statistics database once a user statistics request ends, whether it
 * succeeded or failed. The returned statistics are not used here.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserStatistics;

class TripStatisticsCallback implements TaskCallback<UserStatistics> {

    private final TripService owner;

    TripStatisticsCallback(TripService owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(UserStatistics content) {

        owner.closeStatisticsDatabase();
    }

    @Override
    public void onException(Exception exception) {

        owner.closeStatisticsDatabase();
    }
}
