/*
 * Passes TripService's reply for TripServiceHelper.GetDayWiseTripContainers (method code 16) on to
 * the caller's TaskCallback. Result code 2 hands over the containers read from
 * "DAY_WISE_CONTAINERS". Code 3 builds an Exception from "ERROR_MESSAGE". With a null callback, or
 * any other code, the reply is discarded.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.DayWiseTripsContainer;

class DayWiseTripsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    DayWiseTripsReceiver(TripServiceHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback){
            if(resultCode == 2){
                DayWiseTripsContainer[] containers = (DayWiseTripsContainer[]) resultData.getParcelableArray("DAY_WISE_CONTAINERS");
                callback.onTaskComplete(containers);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
