/*
 * Handles the server reply for one tag's trips. It stores the returned trips, then answers with
 * that tag's trips re-read from the local store rather than the server array, so the caller sees
 * the merged local result. Errors are forwarded unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TagTripsCallback implements TaskCallback<Trip[]> {
    final TripRepository repository;
    final Trip[] trips;
    final String tagName;
    final long tagId;
    final TaskCallback callback;

    TagTripsCallback(TripRepository repository, Trip[] trips, String tagName, long tagId, TaskCallback callback) {
        this.repository = repository;
        this.trips = trips;
        this.tagName = tagName;
        this.tagId = tagId;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Trip[] trips) {
        repository.storeTrips(trips);
        // The field holds the local snapshot taken before the request, and the parameter is the
        // server list. Tags are re-synced only when the two counts differ, so a list with the same
        // count is stored without a tag sync.
        if (trips.length != this.trips.length) {
            repository.syncTagsForTrips(trips);
        }
        Trip[] allTagTrips = repository.tripStore.getTagTrips(tagName, tagId);
        callback.onTaskComplete(allTagTrips);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
