/*
 * On confirmation, flags the given trip as not the user's and passes it to the overview activity's
 * updateTrip with true.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.models.Trip;

class NotMyTripConfirmListener implements DialogInterface.OnClickListener
{
    final TripOverviewActivity activity;
    final Trip trip;

    NotMyTripConfirmListener(TripOverviewActivity activity, Trip trip)
    {
        this.activity = activity;
        this.trip = trip;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The flag is set before updateTrip so the trip handed over already carries it.
        trip.setNotMyTrip(true);
        activity.updateTrip(trip, true);
    }
}
