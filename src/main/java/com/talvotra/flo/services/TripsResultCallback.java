/*
 * Sends a trip array to a ResultReceiver under TRIPS_ITEM, with BOOLEAN_RESULT true and code 2,
 * then finishes the TripService request. A failure sends code 3 with the bundle unchanged and no
 * BOOLEAN_RESULT, then finishes the request.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripsResultCallback implements TaskCallback<Trip[]> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripsResultCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Trip[] result) {
        // A null or empty array is still reported as success.
        bundle.putParcelableArray("TRIPS_ITEM", result);
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
