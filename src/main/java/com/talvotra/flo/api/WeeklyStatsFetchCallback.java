/*
 * Chooses how to answer a weekly-statistics request from a response code, counting stored trips
 * without deleted ones. Code 0 gives a statistics object built from the range alone, and the
 * fallback code gives statistics from stored trips. Any other code starts a trip fetch for the
 * range.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;

class WeeklyStatsFetchCallback implements TaskCallback<Integer> {

    final TripRepository owner;
    final Date startDate;
    final Date endDate;
    final TaskCallback callback;
    final int fallbackCode;

    WeeklyStatsFetchCallback(TripRepository owner, Date startDate, Date endDate,
                             TaskCallback callback, int fallbackCode) {
        this.owner = owner;
        this.startDate = startDate;
        this.endDate = endDate;
        this.callback = callback;
        this.fallbackCode = fallbackCode;
    }

    @Override
    public void onTaskComplete(Integer responseCode) {
        // For example, with fallbackCode 5, code 0 skips the store, 5 reads it, and 3 calls
        // fetchTripsForStatistics with the same callback. If fallbackCode is itself 0, this branch
        // wins.
        if (responseCode == 0) {
            WeeklyTripStatistics stats = new WeeklyTripStatistics(startDate, endDate);
            callback.onTaskComplete(stats);
        } else if (responseCode == fallbackCode) {
            WeeklyTripStatistics stats = owner.getWeeklyStatistics(startDate, endDate, false);
            callback.onTaskComplete(stats);
        } else {
            owner.fetchTripsForStatistics(startDate, endDate, false, callback);
        }
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
