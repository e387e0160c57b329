/*
 * A TripService task that sends an edited trip to the server through TripRepository.
 * TripUpdateCallback uses this task's owner and preferences to record the sync time and refresh
 * statistics, then signals the listener.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.api.TripRepository;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.Trip;

class TripUpdateTask extends TripService.EmptyTask {

    final TripService owner;
    final TripRepository repository;
    final Trip trip;
    /**
     * Read by TripUpdateCallback to store the last sync date after a successful update.
     */
    final AppPreferences preferences;

    TripUpdateTask(TripService owner, CompletionListener listener, TripRepository repository, Trip trip, AppPreferences preferences) {
        super(listener);
        this.owner = owner;
        this.repository = repository;
        this.trip = trip;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        repository.updateTripToServer(trip, new TripUpdateCallback(this));
    }
}
