/*
 * A TripService task that builds a TripDetailContainer for a trip from locally stored events and
 * segments. It then logs the trip to the server with the app version, device id and segment count.
 * Results are written into caller-supplied arrays, so the caller can read the container and events
 * after run. TripLogCallback then records the sync date, updates the local trip and signals the
 * listener.
 */
package com.talvotra.flo.services;

import android.content.ContentValues;

import com.talvotra.flo.api.TripRepository;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripDetailContainer;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripSegment;

class TripDetailLogTask extends TripService.EmptyTask {

    final TripService owner;
    /**
     * Used as a one-slot out parameter, and index 0 is overwritten on each run. The array needs at
     * least one element, or run throws ArrayIndexOutOfBoundsException.
     */
    final TripDetailContainer[] container;
    final Trip trip;
    /**
     * Receives the loaded events at index 0 for the caller, alongside the container. It has the
     * same length rule as container.
     */
    final TripEvent[][] events;
    final TripRepository repository;
    final AppPreferences preferences;

    TripDetailLogTask(TripService owner, CompletionListener listener, TripDetailContainer[] container,
                             Trip trip, TripEvent[][] events, TripRepository repository, AppPreferences preferences) {
        super(listener);
        this.owner = owner;
        this.container = container;
        this.trip = trip;
        this.events = events;
        this.repository = repository;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        // A fresh container replaces any earlier one, so a repeated run does not mix old and new
        // data.
        container[0] = new TripDetailContainer(trip);

        events[0] = owner.eventDatabase.getTripEvents(trip);
        container[0].setTripEvents(events[0]);

        TripSegment[] segments = owner.getSegmentManager().getTripSegments(trip);
        // The count comes from the local segment store. The same value is sent to the server
        // below, so the container and the log agree.
        container[0].setSegmentCount(segments.length);

        ContentValues values = new ContentValues();
        values.put("AppVersion", Utilities.getAppVersionName(owner));
        values.put("DeviceId", Utilities.getDeviceId(owner));
        values.put("SegmentCount", segments.length);
        repository.LogTripToServer(trip, values, new TripLogCallback(this));
    }
}
