/*
 * Forwards a trip's segments to a ResultReceiver under TRIP_SEGMENTS with code 2, or sends code 3
 * with no added fields on failure. The owning TripService request is finished after either send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripSegment;

class TripSegmentsResultCallback implements TaskCallback<TripSegment[]> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    TripSegmentsResultCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(TripSegment[] result) {
        // Empty or null arrays are passed through unchanged; only onException yields code 3.
        bundle.putParcelableArray("TRIP_SEGMENTS", result);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
