/*
 * Post-processes a trip fetched from the server. A non-null trip is stored with its tags through
 * the repository, replaced by the instance that call returns, and formatted for favorites before
 * the caller gets it.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripFormatCallback implements TaskCallback<Trip> {

    final TripRepository manager;
    final TaskCallback callback;

    TripFormatCallback(TripRepository manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip trip) {
        // A null trip skips storing and formatting and reaches the caller as null.
        if (trip != null) {
            trip = manager.updateTripAndTags(trip);
            manager.favoriteStore.formatForFavorites(trip);
        }
        callback.onTaskComplete(trip);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
