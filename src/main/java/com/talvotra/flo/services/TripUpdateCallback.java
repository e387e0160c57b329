/*
 * Finishes a TripUpdateTask. On success it saves the current time as the last sync date, refreshes
 * user statistics and signals the listener. A failure only signals the listener and leaves the
 * sync date unchanged.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Date;

class TripUpdateCallback implements TaskCallback<Trip> {

    private final TripUpdateTask parent;

    TripUpdateCallback(TripUpdateTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(Trip content) {
        parent.preferences.SetLastSyncDate(new Date().getTime());

        parent.owner.requestUserStatistics();
        parent.listener.completed();
    }

    @Override
    public void onException(Exception exception) {

        parent.listener.completed();
    }
}
