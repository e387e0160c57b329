/*
 * Handles the server reply for the latest week's trips. On success it stores the trips and syncs
 * their tags through the repository, then passes the same array on. Errors are forwarded
 * unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class LatestWeekCallback implements TaskCallback<Trip[]> {
    final TripRepository repository;
    final TaskCallback callback;

    LatestWeekCallback(TripRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip[] trips) {
        repository.tripStore.updateTrips(trips);
        repository.syncTagsForTrips(trips);
        callback.onTaskComplete(trips);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
