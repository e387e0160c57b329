/*
 * Listener that TripServiceHelper.getLatestWeekTrips attaches to its request. Its handler does
 * nothing with the code or the bundle, so no result reaches any caller.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class LatestWeekTripsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;

    LatestWeekTripsReceiver(TripServiceHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }
}
