/*
 * Passes a week's total trip count to AllTripsActivity's updateEmptyView once it has loaded. A
 * null result and any failure are ignored, which leaves the empty view as it was.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeeklyTotalTripsCallback
        implements TaskCallback<WeeklyTripStatistics> {

    final AllTripsActivity activity;

    WeeklyTotalTripsCallback(AllTripsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(WeeklyTripStatistics result)
    {

        if(result != null) {
            this.activity.updateEmptyView(result.getTotalTrips());
        }
    }

    @Override
    public void onException(Exception ex)
    {
    }
}
