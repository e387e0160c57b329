/*
 * Runs after the server confirms that a trip was deleted. It starts a second server call to delete
 * the trip's tags by server id. It removes the trip locally without waiting for that call, then
 * reports the original result to the caller.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripDeleteCallback implements TaskCallback<Boolean> {

    final TripRepository manager;
    final Trip trip;
    final TaskCallback callback;

    TripDeleteCallback(TripRepository manager, Trip trip, TaskCallback callback) {
        this.manager = manager;
        this.trip = trip;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean data) {
        // Local tag rows are removed only if this nested call succeeds, through
        // TripTagsDeleteCallback.
        manager.tripSyncApi.deleteByTripId(trip.getServerId(),
                new TripTagsDeleteCallback(this));
        manager.deleteTripLocally(trip);
        callback.onTaskComplete(data);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
