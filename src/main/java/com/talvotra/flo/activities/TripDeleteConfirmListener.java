/*
 * On confirmation, marks the given trip as deleted and asks the overview activity to delete it.
 * The flag is set first so the trip passed on already carries it.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.Trip;

class TripDeleteConfirmListener implements DialogInterface.OnClickListener
{

    final TripOverviewActivity activity;
    final Trip trip;

    TripDeleteConfirmListener(TripOverviewActivity activity, Trip trip)
    {
        this.activity = activity;
        this.trip = trip;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        trip.setIsDeleted(true);
        activity.deleteTrip(trip);
    }
}
