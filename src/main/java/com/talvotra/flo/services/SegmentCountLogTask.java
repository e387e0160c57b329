/*
 * A TripService task that reports a trip's segment count to the server, together with the app
 * version and device id. run builds the values and hands them to the repository, and
 * SegmentLogCallback later signals the completion listener.
 */
package com.talvotra.flo.services;

import android.content.ContentValues;

import com.talvotra.flo.api.TripRepository;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;

class SegmentCountLogTask extends TripService.EmptyTask {

    /**
     * These fields are package-visible so that SegmentLogCallback can reach the service through
     * this task.
     */
    final TripService owner;
    final TripSegment[] segments;
    final TripRepository repository;
    final Trip trip;

    SegmentCountLogTask(TripService owner, CompletionListener listener, TripSegment[] segments, TripRepository repository, Trip trip) {
        super(listener);
        this.owner = owner;
        this.segments = segments;
        this.repository = repository;
        this.trip = trip;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("AppVersion", Utilities.getAppVersionName(owner));
        values.put("DeviceId", Utilities.getDeviceId(owner));
        // Only the array length is sent, so an empty array logs a count of zero. A null array
        // throws a NullPointerException here.
        values.put("SegmentCount", segments.length);
        repository.LogTripToServer(trip, values, new SegmentLogCallback(this));
    }
}
