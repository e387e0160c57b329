/*
 * Stores a loaded trip on the trip detail screen and puts that trip's street on whichever map
 * marker is selected. Errors are ignored.
 */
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
        if (activity.selectedMarker == 1)
        {
            activity.mapFragment.setStartMarkerTitle(activity.trip.getStartLocationStreet());
        }
        else if (activity.selectedMarker == 2)
        {
            activity.mapFragment.setEndMarkerTitle(activity.trip.getEndLocationStreet());
        }
    }

    @Override
    public void onException(Exception exception)
    {
    }
}
