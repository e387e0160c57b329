/*
 * Handles trips downloaded for a date range. They are stored for that range, and weekly statistics
 * are recomputed from the store with the same range and deleted-trip flag. The caller receives
 * those statistics, and a local broadcast then asks screens to refresh.
 */
package com.talvotra.flo.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;

class TripsSyncCallback implements TaskCallback<Trip[]> {

    final TripRepository owner;
    final Date startDate;
    final Date endDate;
    final boolean includeDeleted;
    final TaskCallback callback;

    TripsSyncCallback(TripRepository owner, Date startDate, Date endDate,
                      boolean includeDeleted, TaskCallback callback) {
        this.owner = owner;
        this.startDate = startDate;
        this.endDate = endDate;
        this.includeDeleted = includeDeleted;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip[] trips) {
        // Storing comes first, so the statistics read next include the downloaded trips.
        owner.storeTripsForRange(trips, startDate, endDate);
        WeeklyTripStatistics stats = owner.getWeeklyStatistics(startDate, endDate, includeDeleted);
        callback.onTaskComplete(stats);
        // Sent after the caller is answered; only receivers registered with LocalBroadcastManager
        // for REQUEST_SCREEN_REFRESH in this process get it.
        Intent stateRequestBroadcast = new Intent("REQUEST_SCREEN_REFRESH");
        LocalBroadcastManager.getInstance(owner.context).sendBroadcast(stateRequestBroadcast);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
