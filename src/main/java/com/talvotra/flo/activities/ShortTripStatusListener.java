/*
 * Dialog button handler that sets the overview screen's current trip status to the short-trip
 * status name. It changes the in-memory trip only and saves nothing.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

import com.talvotra.flo.commonhelpers.EnumTypes;

class ShortTripStatusListener implements DialogInterface.OnClickListener
{
    final TripOverviewActivity activity;

    ShortTripStatusListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.trip.setStatus(EnumTypes.TripStatus.TYPE_SHORT_TRIP.getName());
    }
}
