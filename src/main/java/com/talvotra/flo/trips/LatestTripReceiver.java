/*
 * Hands the reply to TripServiceHelper.GetLatestTripLocal (method code 15) to its callback. On
 * code 2 the single Trip under "TRIP_ITEM" is passed on as read, which is null if the bundle holds
 * none. On code 3 the error text becomes an Exception. Without a callback nothing happens.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class LatestTripReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    LatestTripReceiver(TripServiceHelper helper,TaskCallback callback)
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
