/*
 * Stores segments returned from the server under a given trip. Each segment is tied to the trip's
 * local id and written to the segment store. Its events are then written against the stored
 * segment, and the caller gets the original array.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;

class TripSegmentsSaveCallback implements TaskCallback<TripSegment[]> {

    final TripRepository manager;
    final Trip trip;
    final TaskCallback callback;

    TripSegmentsSaveCallback(TripRepository manager, Trip trip, TaskCallback callback) {
        this.manager = manager;
        this.trip = trip;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(TripSegment[] segments) {
        int tripId = trip.getLocalId();
        for (TripSegment segment : segments) {
            segment.setLocalTripId(tripId);
            // Events are saved against the segment the store returns, not the one received, so
            // they link to the stored row.
            TripSegment updated = manager.segmentStore.UpdateTripSegment(segment);
            manager.segmentEventStore.UpdateSegmentEvents(updated,
                    updated.getSegmentEvents());
        }
        callback.onTaskComplete(segments);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
