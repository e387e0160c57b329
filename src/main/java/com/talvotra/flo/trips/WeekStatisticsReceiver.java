/*
 * Passes server-side week statistics requested by TripServiceHelper.GetWeekStatistics (method code
 * 8) to the callback. This happens after that method has already returned the local statistics.
 * Code 2 delivers the WeeklyTripStatistics under "WEEKLY_STATISTICS", and code 3 an Exception
 * built from "ERROR_MESSAGE".
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeekStatisticsReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    WeekStatisticsReceiver(TripServiceHelper helper,TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

		if(null != callback){
			if(resultCode == 2){
				WeeklyTripStatistics weeklyStatistics = resultData.getParcelable("WEEKLY_STATISTICS");
				callback.onTaskComplete(weeklyStatistics);
			}else if(resultCode == 3){
				String errorMessage = resultData.getString("ERROR_MESSAGE");
				Exception exception = new Exception(errorMessage);
				callback.onException(exception);
			}
		}
    }
}
