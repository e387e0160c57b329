/*
 * Stores the tags attached to trips in the TRIPTAG table and brings them in line with a list
 * received for a trip. syncTripTags calls markInActive on the trip's rows, writes each given tag
 * through updateActive and finishes with deleteInActive, in that order. Single tags are updated or
 * deleted by a where clause that matches a row either by local _id or by ServerTagId, and server
 * tag ids can be filled in later by local user tag id. Reads select by the trip's server id and
 * order by Name.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;

import java.util.Locale;

public class TripTagDb extends BaseDatabaseHelper {

    public TripTagDb(Context context) {
        super(context, "TRIPTAG", "_id", "ServerId", "_id");
    }

    /**
     * A null trip gives an empty array; selection is by ServerTripId, not by the local trip id.
     */
    public TripTag[] getTripTags(Trip trip) {
        TripTag[] tags = new TripTag[0];

        if (trip != null) {
            Cursor cursor = getData(0, null, String.format(Locale.US, " %s = %d ", "ServerTripId", trip.getServerId()), null, "Name");
            tags = toTripTags(cursor);
        }

        return tags;
    }

    /**
     * Reads most columns by fixed position (1, 3, 4, 5, 6 and 7 besides _id) but Name by column
     * name, and closes the cursor.
     */
    private TripTag[] toTripTags(Cursor cursor) {
        TripTag[] tags = new TripTag[cursor.getCount()];

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                TripTag tag = new TripTag();
                tag.setLocalId(cursor.getInt(0));
                tag.setServerId(cursor.getString(1));
                tag.setName(cursor.getString(cursor.getColumnIndex("Name")));
                tag.setLocalTripId(cursor.getInt(4));
                tag.setLocalUserTagId(cursor.getLong(6));
                tag.setServerTagId(cursor.getString(3));
                tag.setServerTripId(cursor.getLong(5));
                tag.setDeleted(cursor.getInt(7));

                tags[i] = tag;

                cursor.moveToNext();
            }
        }

        cursor.close();

        return tags;
    }

    /**
     * A null or empty tag array returns before anything is marked, so the trip's stored tags stay
     * as they are.
     */
    public void syncTripTags(Trip trip, TripTag[] tags) {

        if (tags == null || tags.length == 0) {
            // Nothing to sync without tags
            return;
        }

        int localId = trip.getLocalId();
        long tripServerId = trip.getServerId();

        // mark inactive
        int nActiveItems = markInActive(0, "ServerTripId = " + tripServerId, null);
        Log.d("TripTagDatabaseHelper", String.format(Locale.US, "Inactive items marked: %d", nActiveItems));
        // update or insert each tag as active
        for (TripTag tag : tags) {
            tag.setLocalTripId(localId);
            tag.setServerTripId(tripServerId);
            // The trip id is formatted into the text while the tag's ServerId is bound as the
            // argument.
            String where = String.format(Locale.US, "%s = %d and %s = ?", "ServerTripId", tag.getServerTripId(), "ServerId");
            updateActive(0, tag.getContentValues(), where, new String[]{String.valueOf(tag.getServerId())});
        }
        //delete - those that are not updated
        int nInactiveItems = deleteInActive();
        Log.d("TripTagDatabaseHelper", String.format(Locale.US, "Inactive items deleted: %d", nInactiveItems));
    }

    /**
     * A row of the tag's local trip matches when _id is positive and equals the tag's local id, or
     * when ServerTagId is non-empty, not null and equal to the bound value, which is the tag's
     * ServerId. The logged count is from the last tag only.
     */
    public void updateTripTags(TripTag[] tags) {
        if (tags != null) {
            int updated = 0;
            for (TripTag tag : tags) {
                String where = String.format(Locale.US, "%s = %d and ((%s>0 and %s=%d) or (%s !='' and %s NOT NULL and %s = ?))", "TripId", tag.getLocalTripId(), "_id", "_id", tag.getLocalId(), "ServerTagId", "ServerTagId", "ServerTagId");
                updated = updateActive(0, tag.getContentValues(), where, new String[]{String.valueOf(tag.getServerId())});
            }
            Log.d("TripTagDatabaseHelper", String.format(Locale.US, "updateTripTags: Active items count: %d", updated));
        }
    }

    /**
     * Sets ServerTagId on every row with the given LocalUserTagId, whichever trip it belongs to.
     */
    public void updateTripTagServerId(long localTagId, String serverTDagId) {
        ContentValues values = new ContentValues();
        values.put("ServerTagId", serverTDagId);

        update(0L, values, "LocalUserTagId = " + localTagId, null);
    }

    /**
     * Uses the same match rule as updateTripTags but deletes; the logged count is again the last
     * tag's.
     */
    public void deleteTripTags(TripTag[] tags) {
        if (tags != null) {
            int deleted = 0;
            for (TripTag tag : tags) {
                String where = String.format(Locale.US, "%s = %d and ((%s>0 and %s=%d) or (%s !='' and %s NOT NULL and %s = ?))", "TripId", tag.getLocalTripId(), "_id", "_id", tag.getLocalId(), "ServerTagId", "ServerTagId", "ServerTagId");
                deleted = delete(0, where, new String[]{String.valueOf(tag.getServerId())});
            }
            Log.d("TripTagDatabaseHelper", String.format(Locale.US, "deleteTripTags: delete items count: %d", deleted));
        }

    }
}
