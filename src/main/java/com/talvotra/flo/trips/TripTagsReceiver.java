/*
 * Passes the reply to a trip-tags request on to its callback. Code 2 delivers the TripTag array
 * from TRIP_TAG_ITEMS, and code 3 delivers an Exception built from ERROR_MESSAGE.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripTag;

class TripTagsReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<TripTag[]> listener;
    final TripTagManager owner;

    TripTagsReceiver(TripTagManager owner, TaskCallback<TripTag[]> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            if (resultCode == 2) {
                // A missing key gives a null array, and casting null is allowed, so the callback
                // then receives null rather than an empty array.
                TripTag[] items = (TripTag[]) resultData.getParcelableArray("TRIP_TAG_ITEMS");
                listener.onTaskComplete(items);
            } else if (resultCode == 3) {
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                listener.onException(exception);
            }
        }
    }
}
