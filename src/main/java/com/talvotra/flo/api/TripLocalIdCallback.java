/*
 * Completes a trip upload. The server's trip gets the local id captured beforehand, and it is
 * saved with its related data and formatted for favorites before it is passed on. Failures are
 * printed and then forwarded.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripLocalIdCallback implements TaskCallback<Trip> {

    final TripRepository manager;
    final int localId;
    final TaskCallback callback;

    TripLocalIdCallback(TripRepository manager, int localId, TaskCallback callback) {
        this.manager = manager;
        this.localId = localId;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip trip) {
        // Set first, so saveTripAndRelatedData receives the trip with its local id.
        trip.setLocalId(localId);
        manager.saveTripAndRelatedData(trip);
        manager.favoriteStore.formatForFavorites(trip);
        callback.onTaskComplete(trip);
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
        callback.onException(e);
    }
}
