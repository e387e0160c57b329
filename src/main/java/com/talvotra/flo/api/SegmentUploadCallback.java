/*
 * Finishes a segment upload. The segment the server returns gets back the local id captured before
 * the upload. The owner then rewrites the stored segment, route and event rows to the server id,
 * and only then does the caller receive the segment.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripSegment;

class SegmentUploadCallback implements TaskCallback<TripSegment> {

    final TripSegmentManager owner;
    final int localId;
    final TaskCallback callback;

    SegmentUploadCallback(TripSegmentManager owner, int localId, TaskCallback callback) {
        this.owner = owner;
        this.localId = localId;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(TripSegment segment) {
        segment.setLocalId(localId);
        owner.updateSegmentIds(localId, segment);
        callback.onTaskComplete(segment);

    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
