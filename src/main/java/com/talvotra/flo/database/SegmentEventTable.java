/*
 * Stores the scoring events of trip segments, linked to their trip and segment by both local and
 * server ids. Events are inserted one at a time. Server trip and segment ids are written onto
 * existing rows keyed by the local ids. A segment's events can be replaced through markInActive,
 * updateActive and deleteInActive, and rows are read back by column position.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;

import java.util.Locale;

public class SegmentEventTable extends BaseDatabaseHelper {

    public static final String TABLE_NAME = "SEGMENTEVENTS";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String SERVER_ID_COLUMN_NAME = "ServerId";
    public static final String LOCAL_TRIP_ID_COLUMN_NAME = "TripId";
    public static final String SERVER_TRIP_ID_COLUMN_NAME = "ServerTripId";
    public static final String LOCAL_SEGMENT_ID_COLUMN_NAME = "SegmentId";
    public static final String SERVER_SEGMENT_ID_COLUMN_NAME = "ServerSegmentId";

    public SegmentEventTable(Context context) {
        super(context, TABLE_NAME, ID_COLUMN_NAME, SERVER_ID_COLUMN_NAME, ID_COLUMN_NAME);
    }

    /**
     * Does one insert per event and logs each returned row id.
     */
    public void LogSegmentEvents(SegmentEvent[] segmentEvents) {
        for (SegmentEvent event : segmentEvents) {
            long id = insert(event.getContentValues());
            Log.i("SegmentEvent: id -", Long.valueOf(id).toString());
        }
    }

    /**
     * Sets ServerTripId on the rows whose TripId equals the local trip id. The int is joined into
     * the SQL, so no whereArgs are needed.
     */
    public void UpdateTripIdForEvents(int localTripId, long serverTripId) {
        ContentValues values = new ContentValues();
        values.put(SERVER_TRIP_ID_COLUMN_NAME, serverTripId);
        update(0, values, LOCAL_TRIP_ID_COLUMN_NAME + " = " + localTripId, null);
    }

    public void UpdateSegmentId(int localSegmentId, long serverSegmentId) {
        ContentValues values = new ContentValues();
        values.put(SERVER_SEGMENT_ID_COLUMN_NAME, serverSegmentId);
        update(0, values, LOCAL_SEGMENT_ID_COLUMN_NAME + " = " + localSegmentId, null);
    }

    /**
     * markInActive is limited to this segment's rows. Each event gets the segment's local and
     * server ids before getContentValues, so the written row carries them. It is then matched on
     * its ServerId, a filter not limited to this segment. deleteInActive runs once after the loop,
     * even when events is empty.
     */
    public void UpdateSegmentEvents(TripSegment segment, SegmentEvent[] events) {
        int localSegmentId = segment.getLocalId();
        long serverSegmentId = segment.getServerId();
        markInActive(0, LOCAL_SEGMENT_ID_COLUMN_NAME + " = " + localSegmentId, null);
        for (SegmentEvent event : events) {
            event.setLocalSegmentId(localSegmentId);
            event.setServerSegmentId(serverSegmentId);
            updateActive(0, event.getContentValues(), SERVER_ID_COLUMN_NAME + " = " + event.getServerId(), null);
        }
        deleteInActive();
    }

    /**
     * Looks up events by the local segment id only and orders them by _id.
     */
    public SegmentEvent[] getSegmentEvents(TripSegment tripSegment) {
        Cursor data = getData(0, null, LOCAL_SEGMENT_ID_COLUMN_NAME + " = " + tripSegment.getLocalId(), null, ID_COLUMN_NAME);
        return readSegmentEvents(data);
    }

    public void deleteTripEvents(Trip t) {
        delete(0, String.format(Locale.US, "%s = %d", LOCAL_TRIP_ID_COLUMN_NAME, t.getLocalId()), null);
    }

    public void deleteSegmentEvents(TripSegment s) {
        delete(0, String.format(Locale.US, "%s = %d", LOCAL_SEGMENT_ID_COLUMN_NAME, s.getLocalId()), null);
    }


    /**
     * Reads by fixed position: 0 _id, 1 TripId, 2 SegmentId, 3 ServerId, 4 ServerTripId, 5
     * ServerSegmentId, 6 and 7 start coordinates, 8 event type, 9 score, 10 and 11 end
     * coordinates. The setters run in a different order, but only the index decides which column
     * is read.
     */
    private SegmentEvent[] readSegmentEvents(Cursor cursor) {
        SegmentEvent[] events = new SegmentEvent[cursor.getCount()];
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SegmentEvent evt = new SegmentEvent();
                evt.setLocalId(cursor.getInt(0));
                evt.setLocalTripId(cursor.getInt(1));
                evt.setServerId(cursor.getInt(3));
                evt.setServerTripId(cursor.getLong(4));
                evt.setLocalSegmentId(cursor.getInt(2));
                evt.setServerSegmentId(cursor.getInt(5));

                Double latitude = cursor.getDouble(6);
                Double longitude = cursor.getDouble(7);
                // A (0, 0) pair is read as no position, so the location is left unset. The end
                // position below follows the same rule.
                if (latitude != 0.0 || longitude != 0.0) {
                    evt.setLocation(new Location(latitude, longitude));
                }
                latitude = cursor.getDouble(10);
                longitude = cursor.getDouble(11);
                if (latitude != 0.0 || longitude != 0.0) {
                    evt.setEndLocation(new Location(latitude, longitude));
                }

                evt.setEventType(EnumTypes.EventType.valueOf(cursor.getInt(8)));
                evt.setScore(cursor.getInt(9));
                events[i] = evt;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return events;
    }
}
