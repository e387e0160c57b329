/*
 * Keeps the segments of trips in the TRIPSEGMENTS table, each with StartKMS and EndKMS values, a
 * score, a road type and optional start and end coordinates. CreateTripSegment inserts a segment
 * and hands back the new row id as its local id, and UpdateTripSegment later rewrites it by local
 * id or, when that is not positive, by server id. Queries select a trip's segments by local trip
 * id and order them by StartKMS, so the "last" segment is the one with the highest StartKMS. Score
 * totals and averages come from SQL aggregates over segments with a non-null EndLatitude.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.analysis.RoadType;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;

import java.util.Locale;

public class TripSegmentDb extends BaseDatabaseHelper {

    public TripSegmentDb(Context context) {
        super(context, "TRIPSEGMENTS", "_id", "ServerId", "_id");
    }

    /**
     * Inserts each segment without writing the new row id back, unlike CreateTripSegment.
     */
    public void LogTripSegments(TripSegment[] segments) {
        for (TripSegment segment : segments) {
            insert(segment.getContentValues());
        }
    }

    /**
     * The row id returned by insert becomes the segment's local id through intValue, and the same
     * object is returned.
     */
    public TripSegment CreateTripSegment(TripSegment LocalSegment) {
        Long rowid = insert(LocalSegment.getContentValues());
        LocalSegment.setLocalId(rowid.intValue());
        return LocalSegment;
    }

    /**
     * Every segment row of the local trip gets the same ServerTripId.
     */
    public void UpdateTripIdForSegments(int LocalTripId, long ServerTripId) {
        ContentValues updateTripSegment = new ContentValues();
        updateTripSegment.put("ServerTripId", ServerTripId);
        update(0, updateTripSegment, "TripId = " + LocalTripId, null);
    }

    /**
     * A positive local id selects the row by _id. Otherwise the server id is also tested inside
     * the where text: for server id 0 the clause reads (0 > 0 and ServerId = 0) and matches
     * nothing, so rows without a server id are never chosen this way. In that branch whatever
     * updateActive returns is stored as the local id.
     */
    public TripSegment UpdateTripSegment(TripSegment segment) {
        if (segment.getLocalId() > 0)
            updateActive(0, segment.getContentValues(), "_id = " + segment.getLocalId(), null);
        else {
            String where = String.format(Locale.US, "(%d > 0 and %s = %d)", segment.getServerId(), "ServerId", segment.getServerId());
            int localID = updateActive(0, segment.getContentValues(), where, null);
            segment.setLocalId(localID);
        }
        return segment;
    }

    /**
     * Closed here because toTripSegments leaves the cursor open.
     */
    public TripSegment[] getTripSegments(Trip trip) {
        Cursor data = getData(0, null, "TripId = " + trip.getLocalId(), null, "StartKMS");
        TripSegment[] segments = toTripSegments(data);
        data.close();
        return segments;
    }


    /**
     * Takes the segment with the greatest StartKMS of the trip through a subquery; end coordinates
     * are not checked, so the result may or may not have an end. A null trip or a trip without
     * segments gives null.
     */
    public TripSegment getLastIncompleteTripSegment(Trip trip) {

        TripSegment seg = null;
        if (trip != null) {
            Cursor data = getData(0, null,
                    String.format(Locale.US,
                            "%s = %d  and %s = (SELECT MAX(%s) FROM %s WHERE %s = %d )",
                            "TripId", trip.getLocalId(),
                            "StartKMS", "StartKMS", "TRIPSEGMENTS", "TripId", trip.getLocalId()), null, "StartKMS");
            if (data.moveToFirst()) {
                seg = toTripSegment(data);
            }
            data.close();
        }
        return seg;
    }

    /**
     * The maximum is taken only over segments whose EndLatitude and EndLongitude are both
     * non-zero; e.g. segments at StartKMS 0, 2 and 4 where only 4 lacks an end yield the one at 2.
     */
    public TripSegment getLastCompletedTripSegment(Trip trip) {

        TripSegment seg = null;
        if (trip != null) {
            Cursor data = getData(0, null,
                    String.format(Locale.US,
                            "%s = %d  and %s = (SELECT MAX(%s) FROM %s WHERE %s = %d and %s != 0 and %s != 0)",
                            "TripId", trip.getLocalId(),
                            "StartKMS", "StartKMS", "TRIPSEGMENTS", "TripId", trip.getLocalId(), "EndLatitude", "EndLongitude"), null, "StartKMS");
            if (data.moveToFirst()) {
                seg = toTripSegment(data);
            }
            data.close();
        }
        return seg;
    }

    /**
     * Selects segments with ServerId 0 whose ServerTripId is non-zero, that is, the trip has a
     * server id but the segment does not yet.
     */
    public TripSegment[] getUnSyncedTripSegments() {
        Cursor data = getData(0, null, String.format("%s = 0 and %s != 0", "ServerId", "ServerTripId"), null, "StartKMS");
        TripSegment[] segments = toTripSegments(data);
        data.close();
        return segments;
    }

    /**
     * Averages Score over segments with a non-null EndLatitude; e.g. scores 80 and 60 give 70. A
     * zero EndLatitude still counts here, unlike in getLastCompletedTripSegment.
     */
    public float getAverageTripScore(int tripId) {
        float score = 0;

        Cursor query = rawQuery(String.format(Locale.US, "select avg(%s) from %s  where %s = %d and %s is not null",
                "Score", "TRIPSEGMENTS",
                "TripId", tripId,
                "EndLatitude"));
        if (query.moveToFirst()) {
            score = query.getFloat(0);
        }
        query.close();
        return score;
    }

    /**
     * Sums the same scores and reads the result as int; with no matching rows the sum is NULL.
     */
    public int getTotalTripScore(int tripId) {
        int score = 0;

        Cursor query = rawQuery(String.format(Locale.US, "select sum(%s) from %s  where %s = %d and %s is not null",
                "Score", "TRIPSEGMENTS", "TripId",
                tripId, "EndLatitude"));
        if (query.moveToFirst()) {
            score = query.getInt(0);
        }
        query.close();
        return score;
    }

    public void deleteTripSegments(Trip localTrip) {
        delete(0, String.format(Locale.US, "%s = %d", "TripId", localTrip.getLocalId()), null);
    }

    /**
     * Deletes only the row whose _id equals the segment's local id.
     */
    public void deleteTripSegment(TripSegment segment) {
        delete(0, String.format(Locale.US, "%s = %d ", "_id", segment.getLocalId()), null);
    }

    /**
     * Leaves the cursor open; each caller closes it after this returns.
     */
    private TripSegment[] toTripSegments(Cursor data) {
        TripSegment[] segments = new TripSegment[data.getCount()];
        if (data.moveToFirst()) {
            for (int i = 0; i < data.getCount(); i++) {
                TripSegment segment = toTripSegment(data);
                segments[i] = segment;
                data.moveToNext();
            }
        }

        return segments;
    }

    /**
     * Columns are read by position, with the road type from column 11 converted through
     * RoadType.valueOf. The start location from columns 7 and 8 and the end location from 9 and 10
     * are each set only when not both zero.
     */
    private TripSegment toTripSegment(Cursor data) {
        TripSegment segment = new TripSegment();

        segment.setLocalId(data.getInt(0));
        segment.setServerId(data.getInt(1));
        RoadType roadType = RoadType.valueOf(data.getInt(11));
        segment.setSegmentTypeId(roadType);
        segment.setLocalTripId(data.getInt(2));
        segment.setServerTripId(data.getLong(3));
        segment.setStartKMS(data.getFloat(4));
        segment.setEndKMS(data.getFloat(5));
        segment.setScore(data.getInt(6));
        double latitude = data.getDouble(7);
        double longitude = data.getDouble(8);
        if (latitude != 0 || longitude != 0) {
            segment.setStartLocation(new Location(latitude, longitude));
        }
        latitude = data.getDouble(9);
        longitude = data.getDouble(10);
        if (latitude != 0 || longitude != 0) {
            segment.setEndLocation(new Location(latitude, longitude));
        }
        return segment;
    }
}
