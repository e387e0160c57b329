/*
 * Passes the trip-route service result to the caller's TaskCallback. Code 2 delivers the TripRoute
 * array from "TRIP_ROUTE_ITEMS", code 3 wraps "ERROR_MESSAGE" in an Exception, and other codes or
 * a null callback produce nothing.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripRoute;

class TripRouteCallback implements CustomResultReceiver.ReceiveResultListener {

final TaskCallback callback;

final TripRouteManager manager;

    TripRouteCallback(TripRouteManager manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            if (resultCode == 2) {
                TripRoute [] result = (TripRoute[])resultData.getParcelableArray("TRIP_ROUTE_ITEMS");
                callback.onTaskComplete(result);
            } else if (resultCode == 3){
                Exception exception = null;
                // A missing message yields an Exception whose message is null.
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
