/*
 * Delivers a fetched Trip to a ResultReceiver as TRIP_ITEM with code 2, then finishes the
 * TripService request. On failure it sends code 3 with the bundle as passed in, adding no error
 * details.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripItemResultCallback implements TaskCallback<Trip> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripItemResultCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Trip result) {
        // A null result is stored as a null TRIP_ITEM rather than treated as a failure.
        bundle.putParcelable("TRIP_ITEM", result);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
