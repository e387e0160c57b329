/*
 * Handles the server reply for all trips in a date range. The trips are stored for that range,
 * their tags are synced and favourites are formatted, and the caller receives only true, not the
 * trips. Errors are forwarded unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Date;

class TripsRangeCallback implements TaskCallback<Trip[]> {
    final TripRepository repository;
    final Date from;
    final Date to;
    final TaskCallback callback;

    TripsRangeCallback(TripRepository repository, Date from, Date to, TaskCallback callback) {
        this.repository = repository;
        this.from = from;
        this.to = to;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip[] trips) {
        repository.storeTripsForRange(trips, from, to);
        repository.syncTagsForTrips(trips);
        repository.favoriteStore.formatForFavorites(trips);
        callback.onTaskComplete(true);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
