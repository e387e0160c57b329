/*
 * Listener that TripServiceHelper.RecoverTrips attaches to its method-19 request. Its handler
 * ignores every result code and bundle, so callers learn nothing back.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class RecoverTripsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;

    RecoverTripsReceiver(TripServiceHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }
}
