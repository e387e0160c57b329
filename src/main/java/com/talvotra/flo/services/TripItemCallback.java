/*
 * Returns a single Trip to a ResultReceiver under TRIP_ITEM with code 2. On failure it sends code
 * 3 with BOOLEAN_RESULT false and the exception's localized message. Either way the TripService
 * request is then finished.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripItemCallback implements TaskCallback<Trip> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripItemCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Trip result) {
        bundle.putParcelable("TRIP_ITEM", result);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        bundle.putBoolean("BOOLEAN_RESULT", false);
        // getLocalizedMessage is called directly, so the exception must be non-null. The stored
        // message may itself be null.
        bundle.putString("ERROR_MESSAGE", exception.getLocalizedMessage());
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
