/*
 * Finishes a SegmentCountLogTask. The listener is signalled whether the log call succeeds or
 * fails. On success the returned trip is also stored locally when NetworkHelper.ShouldSync allows,
 * and a statistics refresh follows.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class SegmentLogCallback implements TaskCallback<Trip> {

    private final SegmentCountLogTask parent;

    SegmentLogCallback(SegmentCountLogTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskComplete(Trip content) {

        // Completion is signalled first, before the local update and the statistics request.
        parent.listener.completed();

        if (NetworkHelper.ShouldSync(parent.owner.getApplicationContext()))
            parent.owner.updateLocalTrip(content);

        parent.owner.requestUserStatistics();
    }

    @Override
    public void onException(Exception exception) {

        parent.listener.completed();
    }
}
