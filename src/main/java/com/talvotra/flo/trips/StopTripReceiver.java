/*
 * Reports the outcome of TripServiceHelper.StopTrip to its callback. Code 2 passes the Trip the
 * service put under "TRIP_ITEM" to onTaskComplete. Code 3 wraps "ERROR_MESSAGE" in an Exception
 * for onException. Nothing is reported when the callback is null or the code is neither 2 nor 3.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class StopTripReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    StopTripReceiver(TripServiceHelper helper,TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
	    if(null != callback){
            if(resultCode == 2){
                    Trip trip = resultData.getParcelable("TRIP_ITEM");
                    callback.onTaskComplete(trip);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
	    }
    }
}
