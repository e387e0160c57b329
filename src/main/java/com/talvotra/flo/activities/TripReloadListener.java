/*
 * Replaces the overview screen's trip with a reloaded one and rebinds its details. A null result
 * or an error keeps the old trip and only hides the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripReloadListener implements TaskCallback<Trip>
{
    final TripOverviewActivity activity;

    TripReloadListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Trip trip)
    {
        if (trip != null)
        {
            activity.trip = trip;
            activity.bindTripDetails(activity.trip);
        }
        else
        {
            activity.hideProgressBar();
        }
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
