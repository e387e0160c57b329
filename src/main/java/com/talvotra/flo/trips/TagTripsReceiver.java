/*
 * Completes the callback of TripServiceHelper.getTagTrips (method code 22). On code 2 it reads the
 * Trip array under the plural key "TRIPS_ITEM", not the "TRIP_ITEM" used elsewhere. On code 3 it
 * wraps "ERROR_MESSAGE" in an Exception. Other codes or a null callback yield no call.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TagTripsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    TagTripsReceiver(TripServiceHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback){
            if(resultCode == 2){
                Trip[] trips = (Trip[]) resultData.getParcelableArray("TRIPS_ITEM");
                callback.onTaskComplete(trips);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
