/*
 * A TripService task that deletes one trip on the server through TripRepository. Completion and
 * the statistics refresh are left to TripDeleteCallback.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.api.TripRepository;
import com.talvotra.flo.models.Trip;

class TripDeleteTask extends TripService.EmptyTask {

    final TripService owner;
    final TripRepository repository;
    final Trip trip;

    TripDeleteTask(TripService owner, CompletionListener listener, TripRepository repository, Trip trip) {
        super(listener);
        this.owner = owner;
        this.repository = repository;
        this.trip = trip;
    }

    @Override
    public void run() {
        // Completion is not signalled here; the listener is signalled from the callback.
        repository.deleteTripOnServer(trip, new TripDeleteCallback(this));
    }
}
