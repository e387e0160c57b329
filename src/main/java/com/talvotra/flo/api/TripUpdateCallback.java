/*
 * Finishes a server trip update. Once the server answers, whatever the Boolean result, the held
 * trip is saved locally with favourites, tags and related rows. That trip, not the result, is
 * passed on. Errors are forwarded unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripUpdateCallback implements TaskCallback<Boolean> {
    final TripRepository repository;
    final Trip trip;
    final TaskCallback callback;

    TripUpdateCallback(TripRepository repository, Trip trip, TaskCallback callback) {
        this.repository = repository;
        this.trip = trip;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        repository.saveTripAndRelatedData(trip);
        callback.onTaskComplete(trip);
    }

    @Override
    public void onException(Exception exception) {
        callback.onException(exception);
    }
}
