/*
 * Stores events at the trip level, keyed by local and server trip ids. Events are inserted one at
 * a time, and the server trip id is written onto a local trip's rows. Rows are read back by column
 * position into TripEvent objects or deleted per trip.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripEvent;

import java.util.Locale;

public class TripEventTable extends BaseDatabaseHelper{

    public static final String TABLE_NAME = "TRIPEVENTS";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String SERVER_ID_COLUMN_NAME = "ServerId";
    public static final String LOCAL_TRIP_ID_COLUMN_NAME = "TripId";
    public static final String SERVER_TRIP_ID_COLUMN_NAME = "ServerTripId";

	public TripEventTable(Context context) {
		super(context, TABLE_NAME, ID_COLUMN_NAME, SERVER_ID_COLUMN_NAME, ID_COLUMN_NAME);
	}

    /**
     * Does one insert per event. Unlike segment events, the returned row ids are not logged.
     */
    public void LogTripEvents(TripEvent[] tripEvents) {
        for (TripEvent event : tripEvents) {
            insert(event.getContentValues());
        }
    }

    /**
     * Sets ServerTripId on the rows whose TripId equals the local trip id. The int is joined into
     * the SQL, so whereArgs is null.
     */
    public void UpdateTripIdForEvents(int localTripId, long serverTripId){
        ContentValues values = new ContentValues();
        values.put(SERVER_TRIP_ID_COLUMN_NAME, serverTripId);
        update(0, values, LOCAL_TRIP_ID_COLUMN_NAME + " = " + localTripId, null);
    }

    /**
     * Filters on the local trip id only, with no ordering.
     */
    public TripEvent[] getTripEvents(Trip t){
        Cursor data = getData(0, null, LOCAL_TRIP_ID_COLUMN_NAME + " = " + t.getLocalId(), null, "");
        return readTripEvents(data);
    }

    public void deleteTripEvents(Trip t)
    {
        delete(0, String.format(Locale.US, "%s = %d", LOCAL_TRIP_ID_COLUMN_NAME, t.getLocalId()), null);
    }

    /**
     * Column positions differ from the segment event table: 0 _id, 1 ServerId, 2 TripId, 3
     * ServerTripId, 4 and 5 start coordinates, 6 event id, 7 score, 8 and 9 end coordinates. A (0,
     * 0) pair leaves the matching location unset.
     */
    private TripEvent[] readTripEvents(Cursor cursor) {
        TripEvent[] events = new TripEvent[cursor.getCount()];
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                TripEvent evt = new TripEvent();
                evt.setLocalId(cursor.getInt(0));
                evt.setServerId(cursor.getInt(1));
                evt.setLocalTripId(cursor.getInt(2));
                evt.setServerTripId(cursor.getLong(3));

                Double latitude = cursor.getDouble(4);
                Double longitude = cursor.getDouble(5);
                if (latitude != 0.0 || longitude != 0.0) {
                    evt.setLocation(new Location(latitude, longitude));
                }

                evt.setEventId(cursor.getInt(6));
                evt.setScore(cursor.getInt(7));

                latitude = cursor.getDouble(8);
                longitude = cursor.getDouble(9);
                if (latitude != 0.0 || longitude != 0.0) {
                    evt.setEndLocation(new Location(latitude, longitude));
                }

                events[i] = evt;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return events;
    }

}
