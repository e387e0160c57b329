/*
 * Reports a trip sync result as TRIP_ITEM with code 2 and finishes the request. It then starts a
 * trip sync when the internet is available. Failures send code 3 and finish the request without
 * syncing.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripSyncCallback implements TaskCallback<Trip> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripSyncCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Trip result) {
        bundle.putParcelable("TRIP_ITEM", result);
        receiver.send(2, bundle);
        owner.finishRequest();

        // The follow-up sync starts only after the receiver is notified and the request is
        // finished. It is passed null.
        if (NetworkHelper.IsInternetAvailable(owner))
            owner.syncTrips(null);
    }

    @Override
    public void onException(Exception exception) {

        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
