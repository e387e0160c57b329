/*
 * Wraps one table of the shared writable SQLite database. Each subclass fixes the table name,
 * local id column, server id column and default sort order, and the methods build queries,
 * inserts, updates and deletes on that table from them. Many methods take an id where 0 means "use
 * only the given selection" and any other value adds an equality on an id column, ANDed with the
 * selection. Rows carry an IsActive flag, so callers can mark every row inactive, re-activate or
 * insert the ones still current, then delete the rest.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;

public class BaseDatabaseHelper {

    /**
     * Set by initialize(); every query and write here goes through this handle.
     */
    private SQLiteDatabase database;
    private final Context context;
    private final String tableName;
    private final String idColumn;
    private final String serverIdColumn;
    private final String defaultOrder;

    /**
     * Package-private, so only helpers in this package call it; initialize() runs last because it
     * reads the context field set just before.
     */
    BaseDatabaseHelper(Context _context,String _tableName, String _idColumn,String _serverIdColumn, String _defaultOrder) {
        tableName = _tableName;
        idColumn = _idColumn;
        serverIdColumn = _serverIdColumn;
        defaultOrder = _defaultOrder;
        context = _context;
        initialize();
    }

    public boolean initialize() {
        // Taken from SaveDriveDatabaseHelper.getInstance, so helpers built on the same instance
        // share its database.
        database = SaveDriveDatabaseHelper.getInstance(context).getWritableDatabase();

        return database != null;
    }

    /**
     * Builds a helper by reflection through a constructor taking only a Context, as
     * CarDatabaseHelper has; a class without one, or a constructor that throws, is logged to
     * analytics and rethrown as a RuntimeException.
     */
    public static <T extends BaseDatabaseHelper> T GetHelper(Class<T> typeParameterClass, Context context) {
        try {
            T instance = typeParameterClass.getDeclaredConstructor(Context.class).newInstance(context);
            return instance;
        } catch (Exception e) {
            AnalyticsLogger.logError("-1","DataProvider_base",e);
            throw new RuntimeException(e);
        }
    }

    Context getContext(){
        return context;
    }

    public Cursor getData(int _id, String[] projection, String selection,
                          String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);

        // 0 means no id filter; otherwise the id is compared as a quoted literal and
        // SQLiteQueryBuilder ANDs it with the selection, e.g. GetCar(5) on CARS filters on _id =
        // '5'.
        if (_id != 0)
            queryBuilder.appendWhere(idColumn + " = '" + _id + "'");

        // An empty or null sort order falls back to the default, so passing "" to the leaderboard
        // helper sorts by "id desc".
        String orderBy = TextUtils.isEmpty(sortOrder) ? defaultOrder
                : sortOrder;

        return queryBuilder.query(database, projection, selection, selectionArgs, null,
                null, orderBy);
    }

    public long insert(ContentValues values){

        // CONFLICT_IGNORE makes a conflicting row return -1 instead of throwing; the check below
        // turns that into an SQLException, so callers never receive a non-positive id.
        long rowId = database.insertWithOnConflict(tableName,null,values,SQLiteDatabase.CONFLICT_IGNORE);

        if (rowId > 0)
            return rowId;
        else
            throw new SQLException("Failed to insert row into " + tableName);
    }

    public long insertActive(ContentValues values){
        // Stored as a Boolean, which SQLite binds as 1, matching the IsActive = 1 filters used by
        // the subclasses.
        values.put("IsActive", true);
        return insert(values);
    }

    /**
     * Unlike update and delete, a non-zero id here is matched against the server id column, not
     * the local id column.
     */
    public int updateActive(int _id, ContentValues values, String selection, String[] selectionArgs){
        // Mutates the caller's ContentValues, so the flag also lands in a row inserted below.
        values.put("IsActive", true);

        int count = 0;

        if (_id == 0)
            count = database.update(tableName, values,selection,selectionArgs);
        else
            count = database.update(tableName,values, serverIdColumn + " = '" + _id + "'"
                    + (!TextUtils.isEmpty(selection) ? " AND ( " + selection
                    + ")" : ""), selectionArgs);

        // nothing matched: insert the row instead and return its row id
        if (count == 0)
            count = new Long(insert(values)).intValue();

        return count;
    }

    /**
     * Updates the first match with the values and returns its first column. If nothing matches,
     * it inserts and returns the new row id.
     */
    public int updateActiveAndGetId(int _id, ContentValues values, String selection, String[] selectionArgs){

        values.put("IsActive", true);

        Cursor query = getData(0,null,selection,selectionArgs,"");

        int id;
        try {
            id = query.moveToFirst() ? new Long(query.getLong(0)).intValue() : new Long(insert(values)).intValue();
            // Only an existing match is updated, through its local id; a freshly inserted row
            // already holds the values. The cursor is closed in finally even if insert throws.
            if (query.getCount() > 0) update(id, values, "", null);
        } finally {
            query.close();
        }

        return id;
    }

    public int update(long _id, ContentValues values, String selection, String[] selectionArgs){
        int count = 0;

        // With id 0 a zero count is simply returned; only the id path below falls back to
        // inserting.
        if (_id == 0) {
            count  = database.update(tableName, values, selection,
                    selectionArgs);
        } else {
            count = database.update(tableName, values, idColumn + " = '"
                            + _id + "'"
                            + (!TextUtils.isEmpty(selection) ? " AND ( " + selection
                            + ")" : ""), selectionArgs);
            Log.d("PURCHASE", "count == "+count);
            // The fallback insert's row id is not returned, so the caller still sees 0; a failed
            // insert throws SQLException.
            if (count == 0)
                insert(values);
        }

        return count;
    }

    /**
     * Updates by selection alone and inserts the values when nothing matched, in which case the
     * returned count is 0.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        count = database.update(tableName, values, selection, selectionArgs);
        Log.d("PURCHASE", "count == "+count);
        if (count == 0)
            insert(values);

        return count;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    Cursor rawQueryWithArgs(String query, String[] args){
        return database.rawQuery(query, args);
    }

    Cursor rawQuery(String query){
        return database.rawQuery(query,null);
    }

    public void execSQL(String statement){
        database.execSQL(statement);
    }

    /**
     * Sets IsActive to 0 without deleting; with id 0 and an empty selection every row is marked,
     * which deleteInActive later sweeps.
     */
    public int markInActive(int _id, String selection, String[] selectionArgs){
        int count = 0;

        ContentValues cv = new ContentValues();
        cv.put("IsActive", 0);

        if (_id == 0)
            count = database.update(tableName, cv,selection,selectionArgs);
        else
            count = database.update(tableName,cv, idColumn+ " = '" + _id + "'"
                    + (!TextUtils.isEmpty(selection) ? " AND ( " + selection
                    + ")" : ""), selectionArgs);


        return count;
    }

    /**
     * Removes every row still at IsActive = 0, finishing the mark-and-sweep begun by markInActive.
     */
    public int deleteInActive(){
        return database.delete(tableName,"IsActive = 0",null);
    }

    /**
     * With id 0 and an empty or null selection this deletes every row in the table.
     */
    public int delete(int _id, String selection,
                      String[] selectionArgs) {
        int count = 0;

        if (_id == 0)
            count = database.delete(tableName, selection, selectionArgs);
        else
            count = database.delete(tableName, idColumn + " = '" + _id + "'"
                            + (!TextUtils.isEmpty(selection) ? " AND ( " + selection
                            + ")" : ""), selectionArgs);

        return count;
    }

    public void closeDatabase() {
    }

    public boolean isOpen(){
        return database != null && database.isOpen();
    }

    /**
     * Runs all statements in one transaction: if any throws, setTransactionSuccessful is skipped,
     * endTransaction rolls everything back and false is returned.
     */
    public boolean doTransaction(String... statements){
        try{
            database.beginTransaction();
            for(String statement:statements)
                database.execSQL(statement);

            database.setTransactionSuccessful();
            return true;
        }catch(Exception ex){
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The idColumn parameter shadows the field, so the caller picks the column tested, while the
     * select still needs an _id column; true when at least one row matches.
     */
    public boolean exist(String idColumn, String id){
        Cursor cursor = database.rawQuery("select _id from " + tableName + " where " + idColumn + " = ?", whereArgsForId(id));

        boolean result;

        if(cursor == null)
            result = false;
        else {
            result = cursor.moveToFirst();
            cursor.close();
        }

        return result;
    }

    /**
     * Protected hook turning the id into the bound argument array used by exist.
     */
    protected String[] whereArgsForId(String id) { return new String[] { String.valueOf(id) }; }

}
