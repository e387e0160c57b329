/*
 * Returns a list of trips to a ResultReceiver. On success it sends TRIPS_ITEM and BOOLEAN_RESULT
 * true with code 2. On failure it sends BOOLEAN_RESULT false with code 3, plus ERROR_MESSAGE when
 * a message exists. The TripService request is finished after either send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripsListCallback implements TaskCallback<Trip[]> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripsListCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Trip[] result) {
        bundle.putParcelableArray("TRIPS_ITEM", result);
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        // A null exception is accepted here, and the failure is still reported with code 3.
        if (exception != null) {
            exception.printStackTrace();
            // The guard checks getMessage but stores getLocalizedMessage. So ERROR_MESSAGE is
            // added only when the plain message is non-null and non-empty.
            if (exception.getMessage() != null && !exception.getMessage().isEmpty())
                bundle.putString("ERROR_MESSAGE", exception.getLocalizedMessage());
        }

        bundle.putBoolean("BOOLEAN_RESULT", false);
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
