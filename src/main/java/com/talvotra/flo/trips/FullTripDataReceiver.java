/*
 * Delivers the segments of one trip, requested by TripServiceHelper.GetFullTripData, to the
 * caller. Result code 2 passes the TripSegment array stored under "TRIP_SEGMENTS" to
 * onTaskComplete. Code 3 turns "ERROR_MESSAGE" into an Exception for onException. Results for a
 * null callback, and codes other than 2 and 3, are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripSegment;

class FullTripDataReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    FullTripDataReceiver(TripServiceHelper helper,TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

	    if(null != callback){
            if(resultCode == 2){

                TripSegment[] trip = (TripSegment[]) resultData.getParcelableArray("TRIP_SEGMENTS");
                callback.onTaskComplete(trip);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
	    }
    }
}
