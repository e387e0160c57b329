/*
 * Reports a route lookup to a ResultReceiver. On success it puts the TripRoute array under
 * TRIP_ROUTE_ITEMS with code 2; on failure it sends code 3. Either path then calls
 * onRequestFinished on the owning TripRouteService.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripRoute;

class TripRouteResultCallback implements TaskCallback<TripRoute[]> {

    private final TripRouteService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripRouteResultCallback(TripRouteService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(TripRoute[] result) {
        // An empty array is still sent as success with code 2; only onException sends code 3.
        bundle.putParcelableArray("TRIP_ROUTE_ITEMS", result);
        receiver.send(2, bundle);
        owner.onRequestFinished();
    }

    @Override
    public void onException(Exception exception) {
        receiver.send(3, bundle);
        owner.onRequestFinished();
    }
}
