/*
 * Finishes a TripDetailLogTask. On success it stamps the last sync date, writes the server's trip
 * back locally, refreshes statistics and signals the listener. On failure it only signals the
 * listener.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Date;

class TripLogCallback implements TaskCallback<Trip> {

    private final TripDetailLogTask parent;

    TripLogCallback(TripDetailLogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(Trip content) {

        // The current time is stored in milliseconds since the epoch, before the local update.
        parent.preferences.SetLastSyncDate(new Date().getTime());

        parent.owner.updateLocalTrip(content);

        parent.owner.requestUserStatistics();
        parent.listener.completed();
    }

    @Override
    public void onException(Exception exception) {

        parent.listener.completed();
    }
}
