/*
 * Receives the trips for a tag, keeps them on the activity, hands them to the list adapter and
 * refreshes the list. The progress bar is hidden on success or error.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TagTripsLoadListener implements TaskCallback<Trip[]>
{
    final TagTripsActivity activity;

    TagTripsLoadListener(TagTripsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Trip[] trips)
    {
        /*Keep trips for further use*/
        activity.trips = trips;

        activity.adapter.setTrips(trips);
        activity.adapter.notifyDataSetChanged();

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
