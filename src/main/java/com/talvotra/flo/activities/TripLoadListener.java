package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripLoadListener implements TaskCallback<Trip>
{
    final TripDetailActivity activity;

    TripLoadListener(TripDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Trip trip)
    {
        activity.trip = trip;

        // 1: start address, 2: end address
        if (activity.addressAction == 1)
        {
            activity.tripMap.setStartMarkerTitle(activity.trip.getStartLocationStreet());
        }
        else if (activity.addressAction == 2)
        {
            activity.tripMap.setEndMarkerTitle(activity.trip.getEndLocationStreet());
        }
    }

    @Override
    public void onException(Exception exception)
    {
    }
}
