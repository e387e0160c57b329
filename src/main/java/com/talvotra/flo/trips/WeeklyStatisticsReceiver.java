/*
 * Hands the reply to a weekly-statistics request to its callback. Code 2 passes the
 * WeeklyTripStatistics parcel stored under WEEKLY_STATISTICS, and code 3 passes an Exception whose
 * message is ERROR_MESSAGE.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeeklyStatisticsReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<WeeklyTripStatistics> listener;
    final TripServiceHelper owner;

    WeeklyStatisticsReceiver(TripServiceHelper owner, TaskCallback<WeeklyTripStatistics> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // With no callback, or a code other than 2 or 3, the reply is dropped. owner is stored but
        // never read here.
        if (listener != null) {
            if (resultCode == 2) {
                WeeklyTripStatistics result = resultData.getParcelable("WEEKLY_STATISTICS");
                listener.onTaskComplete(result);
            } else if (resultCode == 3) {
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                listener.onException(exception);
            }
        }
    }
}
