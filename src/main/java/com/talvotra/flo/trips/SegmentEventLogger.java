/*
 * Writes a batch of segment events to the SegmentEventTable. A shared singleton obtains a table
 * helper for the given context, stores the array, and closes the database afterwards.
 */
package com.talvotra.flo.trips;

import android.content.Context;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.models.SegmentEvent;

public class SegmentEventLogger {

    private SegmentEventLogger() {
    }

    private static SegmentEventLogger instance;

    /**
     * The instance is created lazily on the first request.
     */
    public static SegmentEventLogger getInstance() {
        if (instance == null) {
            instance = new SegmentEventLogger();
        }
        return instance;
    }

    /**
     * Each call opens its own helper and closes the database after the write, so no connection
     * stays open between batches.
     */
    public void LogSegmentEvents(Context context, SegmentEvent[] events) {
        SegmentEventTable helper = getSegmentHelper(context);
        // Save SegmentEvents
        helper.LogSegmentEvents(events);
        helper.closeDatabase();
    }

    /**
     * Package-private, so code in this package can obtain the same table helper.
     */
    SegmentEventTable getSegmentHelper(Context context) {
        return BaseDatabaseHelper.GetHelper(SegmentEventTable.class, context);
    }
}
