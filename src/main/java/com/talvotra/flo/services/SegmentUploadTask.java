/*
 * A TripService task that uploads a single trip segment through TripSegmentManager.
 * SegmentUploadCallback reports completion to the listener given here.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.api.TripSegmentManager;
import com.talvotra.flo.models.TripSegment;

class SegmentUploadTask extends TripService.EmptyTask {

    final TripService owner;
    final TripSegmentManager repository;
    final TripSegment segment;

    SegmentUploadTask(TripService owner, CompletionListener listener, TripSegmentManager repository, TripSegment segment) {
        super(listener);
        this.owner = owner;
        this.repository = repository;
        this.segment = segment;
    }

    @Override
    public void run() {
        // run returns once the upload is handed off. The task counts as finished only when the
        // callback calls the listener.
        repository.uploadNewSegment(segment, new SegmentUploadCallback(this));
    }
}
