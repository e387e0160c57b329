/*
 * Carries TripService's answer to the day-wise other-trips request made by
 * TripServiceHelper.GetDayWiseOtherTripContainers back to the caller. On result code 2 the
 * DayWiseTripsContainer array stored under "DAY_WISE_CONTAINERS" goes to onTaskComplete. On code 3
 * the "ERROR_MESSAGE" text is wrapped in a new Exception for onException. Other codes, and any
 * result when the callback is null, are dropped.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.DayWiseTripsContainer;

class DayWiseOtherTripsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    DayWiseOtherTripsReceiver(TripServiceHelper helper, TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback){
            if(resultCode == 2){
                DayWiseTripsContainer[] dayWiseTrips = (DayWiseTripsContainer[]) resultData.getParcelableArray("DAY_WISE_CONTAINERS");
                callback.onTaskComplete(dayWiseTrips);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
