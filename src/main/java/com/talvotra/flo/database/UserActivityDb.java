/*
 * Reads logged user activity events from the UsersActivity table, taking every row with a
 * timestamp before a given time in ascending timestamp order and mapping each row to a
 * UserActivity by column name.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.models.UserActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserActivityDb extends BaseDatabaseHelper {
    private static UserActivityDb instance = null;

    public UserActivityDb(Context context) {
        super(context, "UsersActivity", "_id", "ServerId", "timestamp");
    }

    /**
     * Returns null, not an empty list, when no row matches. The cutoff is bound as the text of its
     * number, e.g. 1000 becomes "1000", and the finally block closes the cursor even if mapping a
     * row throws.
     */
    public List<UserActivity> getAll(long before) {
        List<UserActivity> list = null;
        String where = "timestamp < ? ";

        Cursor cursor = getData(0, null, where, new String[]{String.valueOf(before)}, "timestamp");
        try {
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    list.add(toUserActivity(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Columns are found by name, so the table's column order does not matter here; timestamp is
     * taken as milliseconds for Date.
     */
    private UserActivity toUserActivity(Cursor cursor) {
        UserActivity activity = new UserActivity();
        activity.setServerId(cursor.getString(cursor.getColumnIndex("ServerId")));
        activity.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
        activity.setEventId(cursor.getInt(cursor.getColumnIndex("eventid")));
        activity.setDeviceUserId(cursor.getString(cursor.getColumnIndex("deviceuserid")));
        activity.setTimestamp(new Date(cursor.getLong(cursor.getColumnIndex("timestamp"))));
        activity.setTimezoneOffset(cursor.getInt(cursor.getColumnIndex("timezoneoffset")));
        activity.setLocalId(cursor.getInt(cursor.getColumnIndex("_id")));
        return activity;
    }
}
