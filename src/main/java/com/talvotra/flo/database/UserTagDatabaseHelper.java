/*
 * Keeps user tags in the USERTAGS table, using the inherited BaseDatabaseHelper calls and SQL text
 * built with String.format. Text values pass through escapeSql before being quoted. syncUserTags
 * needs its three steps in order: markInActive on server-backed rows, then updateActive for each
 * incoming tag, then deleteInActive. A tag is marked with Deleted = 1, together with its TRIPTAG
 * rows, before deleteUserTag can remove its row. associateTags and removeTags adjust TripCount.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;

import java.util.Date;
import java.util.Locale;

public class UserTagDatabaseHelper extends BaseDatabaseHelper {
    public UserTagDatabaseHelper(Context context) {
        super(context, "USERTAGS", "_id", "ServerId", "_id");
    }

    // doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSql(String value) {
        // A null value stays null, and String.format then writes the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public void syncUserTags(UserTag[] usertags){
        int updateCount = 0;

        //mark all item in active
        updateCount = markInActive(0, String.format(Locale.US, "%s IS NOT NULL", "ServerId"), null);
        Log.d("UserTagsDatabaseHelper", String.format (Locale.US, "Inactive items marked: %d", updateCount));

        for(UserTag usertag: usertags) {
            ContentValues cv = usertag.getContentValues();
            String selection = String.format(Locale.US, "%s = '%s'", "ServerId", escapeSql(usertag.getServerId()));
            // updateCount is overwritten on each pass, so the count logged next is from the last
            // tag only. With an empty array, it still holds the markInActive count.
            updateCount = updateActive(0, cv, selection, null);
        }

        Log.d("UserTagsDatabaseHelper", String.format (Locale.US, "Active items count: %d", updateCount));

        updateCount = deleteInActive();
        Log.d("UserTagsDatabaseHelper", String.format (Locale.US, "Inactive items deleted: %d", updateCount));
    }

    public UserTag updateUserTag(UserTag usertag){
        String selectionClause = null;

        // A positive local id updates that row by _id. Otherwise the row is matched by a non-empty
        // ServerId, and the value updateActive returns is stored as the tag's local id.
        if(usertag.getLocalId() > 0){
            selectionClause = String.format(Locale.US, "%s = %s", "_id", usertag.getLocalId());
            updateActive(0, usertag.getContentValues(), selectionClause, null);
        }
        else{
            selectionClause = String.format(Locale.US, "((%s NOT NULL and %s !='') and %s = '%s')", "ServerId", "ServerId", "ServerId", escapeSql(usertag.getServerId()));
            long id = updateActive(0, usertag.getContentValues(), selectionClause, null);
            usertag.setLocalId(id);
        }

        return usertag;
    }

    public UserTag[] getUserTags(){
        // In SQL, a NULL Deleted value makes != 1 unknown, so such rows are excluded here as well
        // as from the = 1 query below.
        Cursor c = getData(0, null, String.format(Locale.US, "%s != 1", "Deleted"), null, "");
        return cursorToUserTags(c);
    }

    public UserTag[] getLocallyDeletedUserTags(){
        Cursor c = getData(0, null, String.format(Locale.US, "%s = 1", "Deleted"), null, "");
        return cursorToUserTags(c);
    }

    /**
     * Columns are read by position, so the query must return _id, ServerId, Name, TripCount,
     * Deleted and UpdatedOn in that order. UpdatedOn holds epoch milliseconds. An empty cursor
     * gives a zero-length array, and the cursor is closed in every case.
     */
    private UserTag[] cursorToUserTags(Cursor c){
        UserTag[] result = new UserTag[c.getCount()];

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                UserTag usertag = new UserTag();
                usertag.setLocalId(c.getInt(0));
                usertag.setServerId(c.getString(1));
                usertag.setName(c.getString(2));
                usertag.setTripCount(c.getInt(3));
                usertag.setDeleted(c.getInt(4));
                usertag.setUpdatedOn(new Date(c.getLong(5)));
                result[i] = usertag;
                c.moveToNext();
            }
        }

        c.close();
        return result;
    }

    public UserTag addUserTag(UserTag usertag){
        int count = 0;

        // The name check covers every row, including ones marked deleted. When the name already
        // exists, nothing is inserted and the tag comes back with its local id unchanged.
        Cursor c = rawQuery(String.format(Locale.US, "select count(*) from %s where %s = '%s'", "USERTAGS", "Name", escapeSql(usertag.getName())));
        if (c.moveToFirst()) count = c.getInt(0);
        c.close();
        if(count == 0) usertag.setLocalId(insert(usertag.getContentValues()));

        return usertag;
    }

    public void associateTags(TripTag[] triptags){
        for(TripTag triptag: triptags){
            // Only trip tags without a local id (not yet stored) add to the count. removeTags
            // below does the opposite, acting only on stored ones.
            if(triptag.getLocalId() <= 0){
                String sql=String.format(Locale.US, "UPDATE %s SET %s = %s + 1 where %s = %d", "USERTAGS", "TripCount", "TripCount", "_id", triptag.getLocalUserTagId());
                execSQL(sql);
            }
        }
    }

    public void removeTags(TripTag[] triptags){
        for(TripTag triptag: triptags){
            if(triptag.getLocalId() > 0){
                // The TripCount > 0 condition keeps the count from going below zero: a count of 0
                // is left unchanged.
                String sql=String.format(Locale.US, "UPDATE %s SET %s = %s - 1 where %s = %d and %s > 0", "USERTAGS", "TripCount", "TripCount", "_id", triptag.getLocalUserTagId(), "TripCount");
                execSQL(sql);
            }
        }
    }

    public UserTag[] GetUserTagsToUpload() {
        // Tags with no ServerId that are not marked deleted are the ones created locally and still
        // to be uploaded.
        Cursor c = getData(0, null, String.format(Locale.US, "%s IS NULL and %s !=1", "ServerId", "Deleted"), null, "");
        return cursorToUserTags(c);
    }

    public void editUserTag(UserTag usertag) {
        // UpdatedOn is set to the current epoch milliseconds, the same form cursorToUserTags reads
        // back into a Date.
        execSQL(String.format(Locale.US, "UPDATE %s SET %s = '%s', %s = %d where %s = %d",
                "USERTAGS", "Name", escapeSql(usertag.getName()),
                "UpdatedOn", System.currentTimeMillis(),
                "_id", usertag.getLocalId()));
    }

    public boolean deleteUserTag (UserTag usertag){
        long usertagLocalId = usertag.getLocalId();
        // AND binds tighter than OR, so this removes TRIPTAG rows with this ServerTagId, plus rows
        // with this LocalUserTagId that are marked deleted.
        String delettripag2Main = String.format(Locale.US,"DELETE from %s where %s = '%s' or %s = %d and %s = %d", "TRIPTAG",
                "ServerTagId",  escapeSql(usertag.getServerId()),
                "LocalUserTagId", usertagLocalId,
                "Deleted", 1);

        // The tag row is removed only if it is already flagged Deleted = 1, so markUserTagDeleted
        // must run first. Both statements go to doTransaction together.
        String deleteUsertag = String.format(Locale.US,"DELETE from %s where %s = %d and %s = %d", "USERTAGS",
                "_id", usertagLocalId ,
                "Deleted", 1);

        return doTransaction(delettripag2Main, deleteUsertag);
    }

    public boolean markUserTagDeleted(UserTag usertag){
        long usertagLocalId = usertag.getLocalId();
        // Flags every trip-tag link that matches either the server id or the local id, then the
        // tag row itself, in one doTransaction call.
        String deletetripag2Main = String.format(Locale.US,"UPDATE %s SET %s = %d where %s = '%s' or %s = %d", "TRIPTAG",
                "Deleted", 1,
                "ServerTagId",  escapeSql(usertag.getServerId()),
                "LocalUserTagId", usertagLocalId);

        String deleteUsertag = String.format(Locale.US,"UPDATE %s SET %s = %d where %s = %d", "USERTAGS",
                "Deleted", 1,
                "_id", usertagLocalId);

        return doTransaction(deletetripag2Main, deleteUsertag);
    }
}
