/*
 * Stores and reads per-point route samples of trips in the TRIPROUTE table, one row per sample
 * with trip and segment ids, timestamp, position, speed, acceleration and bearing. Writes come
 * from plain inserts, from a delete-then-reinsert replacement of a whole trip, and from updates
 * that copy server ids onto rows keyed by local trip or segment id. Reads turn rows into TripRoute
 * objects through toTripRoutes and toTripRoute, which read columns by fixed position. The speed
 * methods return SQL aggregates, and every cursor opened here is closed before its method returns.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;

import java.util.Date;
import java.util.Locale;

public class TripRouteDb extends BaseDatabaseHelper {

    public TripRouteDb(Context context) {
        super(context, "TRIPROUTE", "_id", "ServerId", "_id");
    }

    /**
     * Inserts each route as a new row and logs the row id that insert returns; the route objects
     * themselves are not given that id.
     */
    public void LogTripRoute(TripRoute[] routes) {
        for (TripRoute route : routes) {
            Long rowid = insert(route.getContentValues());
            Log.i("TripRoute: id -", rowid.toString());
        }
    }

    /**
     * Every route row whose TripId equals the local id gets the same ServerTripId; rows of other
     * trips are untouched.
     */
    public void UpdateTripIdForRoute(int LocalTripId, long ServerTripId) {
        ContentValues updateTripRoute = new ContentValues();
        updateTripRoute.put("ServerTripId", ServerTripId);
        update(0, updateTripRoute, "TripId = " + LocalTripId, null);
    }

    /**
     * Every route row whose SegmentId equals the local segment id gets the same ServerSegmentId.
     */
    public void UpdateSegmentId(int LocalSegmentId, long ServerSegmentId) {
        ContentValues updateSegmentRoute = new ContentValues();
        updateSegmentRoute.put("ServerSegmentId", ServerSegmentId);
        update(0, updateSegmentRoute, "SegmentId = " + LocalSegmentId, null);
    }

    /**
     * Replaces the trip's whole stored route: the trip's local and server ids are written into
     * each route object, which the caller also sees changed, before insertActive stores it.
     */
    public void UpdateTripRoute(Trip localTrip, TripRoute[] routes) {
        int localTripId = localTrip.getLocalId();
        long serverTripId = localTrip.getServerId();

        // Delete existing trip route before inserting the new one
        deleteTripRoute(localTrip);

        for (TripRoute route : routes) {
            route.setTripId(localTripId);
            route.setServerTripId(serverTripId);
            insertActive(route.getContentValues());
        }
    }

    /**
     * Samples with speed 0 or below are left out. An aggregate query yields exactly one row even
     * when nothing matches, so moveToFirst succeeds and the column is NULL in that case.
     */
    public float GetMaxSpeed(int tripid) {
        float speed = 0;
        Cursor query = rawQuery(String.format(Locale.US,
                "select max(%s) from %s where %s = %d and %s > 0",
                "Speed", "TRIPROUTE", "TripId", tripid, "Speed"));

        if (query.moveToFirst()) {
            speed = query.getFloat(0);
        }

        query.close();

        return speed;
    }

    /**
     * Speeds of 0 count here, so stops lower the average; e.g. samples 0, 10, 20 and -1 give
     * (0+10+20)/3 = 10, while GetMaxSpeed on the same trip gives 20.
     */
    public float GetAverageSpeed(int tripId) {
        float speed = 0;

        Cursor query = rawQuery(String.format(Locale.US,
                "select avg(%s) from %s where %s = %d and %s >= 0",
                "Speed", "TRIPROUTE", "TripId", tripId, "Speed"));

        if (query.moveToFirst()) {
            speed = query.getFloat(0);
        }

        query.close();

        return speed;
    }

    /**
     * No speed filter applies here, unlike the trip-wide average, so negative samples of the
     * segment also enter the result.
     */
    public float GetAverageSpeed(int tripId, int segmentId) {
        float speed = 0;

        Cursor query = rawQuery(String.format(Locale.US,
                "select avg(%s) from %s where %s = %d and %s = %d",
                "Speed", "TRIPROUTE",
                "TripId", tripId,
                "SegmentId", segmentId));
        if (query.moveToFirst()) {
            speed = query.getFloat(0);
        }

        query.close();

        return speed;
    }

    /**
     * Rows come ordered by SegmentId; toTripRoutes closes the cursor.
     */
    public TripRoute[] getTripRoute(Trip trip) {
        Cursor data = getData(0, null, "TripId = " + trip.getLocalId(), null, "SegmentId");
        TripRoute[] routes = toTripRoutes(data);
        return routes;
    }

    public TripRoute[] getSegmentRoute(TripSegment segment) {
        Cursor data = getData(0, null, "SegmentId = " + segment.getLocalId(), null, "_id");
        TripRoute[] routes = toTripRoutes(data);
        return routes;
    }

    /**
     * The subquery finds the greatest Timestamp of the segment and the outer query takes rows with
     * it; if several share that timestamp the lowest _id is used. A null segment or one with no
     * rows gives null.
     */
    public TripRoute getLatestSegmentRoute(TripSegment segment) {
        TripRoute seg = null;
        if (segment != null) {
            Cursor data = getData(0, null,
                    String.format(Locale.US, "%s = %d and %s = (SELECT MAX(%s) FROM %s WHERE %s = %d )",
                            "SegmentId", segment.getLocalId(),
                            "Timestamp", "Timestamp", "TRIPROUTE", "SegmentId", segment.getLocalId()), null, "_id");
            if (data.moveToFirst()) {
                seg = toTripRoute(data);
            }
            data.close();
        }
        return seg;
    }

    /**
     * Removes every route row of the trip by local id; UpdateTripRoute calls this before
     * reinserting so old samples do not remain beside new ones.
     */
    public void deleteTripRoute(Trip localTrip) {
        delete(0, String.format(Locale.US, "%s = %d", "TripId", localTrip.getLocalId()), null);
    }

    public void deleteSegmentRoute(TripSegment segment) {
        delete(0, String.format(Locale.US, "%s = %d", "SegmentId", segment.getLocalId()), null);
    }

    /**
     * The array is sized by the row count and filled one row per step; an empty cursor yields a
     * zero-length array. The cursor is closed here, so callers must not use it afterwards.
     */
    private TripRoute[] toTripRoutes(Cursor data) {
        TripRoute[] routes = new TripRoute[data.getCount()];

        if (data.moveToFirst()) {
            for (int i = 0; i < data.getCount(); i++) {
                TripRoute route = toTripRoute(data);
                routes[i] = route;
                data.moveToNext();
            }
        }
        data.close();


        return routes;
    }

    /**
     * Columns are read by position 0 to 11, so the table's column order must match this mapping;
     * column 6 is taken as milliseconds for Date. Location is set unless both coordinates are
     * exactly 0, so (0, 5.2) still gets one while (0, 0) leaves it unset.
     */
    private TripRoute toTripRoute(Cursor route) {
        TripRoute r = new TripRoute();

        r.setLocalId(route.getInt(0));
        r.setServerId(route.getLong(1));
        r.setTripId(route.getInt(2));
        r.setServerTripId(route.getLong(3));
        r.setSegmentId(route.getInt(4));
        r.setServerSegmentId(route.getLong(5));
        r.setTimeStamp(new Date(route.getLong(6)));
        double latitude = route.getDouble(7);
        double longitude = route.getDouble(8);
        if (latitude != 0 || longitude != 0) {
            r.setLocation(new Location(latitude, longitude));
        }
        r.setSpeed(route.getFloat(9));
        r.setAcceleration(route.getFloat(10));
        r.setBearing(route.getFloat(11));

        return r;
    }

}
