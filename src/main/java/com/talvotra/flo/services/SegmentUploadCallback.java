/*
 * Completes a SegmentUploadTask by signalling its listener on both success and failure. The
 * uploaded segment and the exception are both ignored.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripSegment;

class SegmentUploadCallback implements TaskCallback<TripSegment> {

    private final SegmentUploadTask parent;

    SegmentUploadCallback(SegmentUploadTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(TripSegment content) {
        parent.listener.completed();
    }

    @Override
    public void onException(Exception exception) {
        parent.listener.completed();
    }
}
