/*
 * Hands a service reply to a Trip callback. Code 2 passes the Trip under TRIP_ITEM to
 * onTaskComplete, and code 3 wraps the ERROR_MESSAGE text in an Exception for onException.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripItemResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<Trip> listener;
    final TripServiceHelper owner;

    TripItemResultReceiver(TripServiceHelper owner, TaskCallback<Trip> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // With a null callback, or any code other than 2 or 3, the reply is dropped. owner is kept
        // but never read.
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
