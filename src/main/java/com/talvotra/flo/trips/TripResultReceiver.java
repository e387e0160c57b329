/*
 * Routes a service reply to a Trip callback. Result code 2 delivers the Trip stored under
 * TRIP_ITEM, and code 3 turns ERROR_MESSAGE into an Exception passed to onException.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<Trip> listener;
    final TripServiceHelper owner;

    TripResultReceiver(TripServiceHelper owner, TaskCallback<Trip> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Nothing happens when the callback is null or the code is neither 2 nor 3. The owner
        // field is stored but not used.
        if (listener != null) {
            if (resultCode == 2) {
                Trip trip = resultData.getParcelable("TRIP_ITEM");
                listener.onTaskComplete(trip);
            } else if (resultCode == 3) {
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                listener.onException(exception);
            }
        }
    }
}
