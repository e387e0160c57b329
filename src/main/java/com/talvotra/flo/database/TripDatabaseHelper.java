/*
 * Stores and reads trip rows in the TRIPS table through the inherited helper calls, turning cursor
 * rows into Trip objects and attaching each trip's tags from a TripTagDb helper opened in the
 * constructor. Write paths cover starting and stopping a trip, upserting by UniqueId, replacing
 * synced trips in a date window, and linking or clearing favourite locations. Read paths serve
 * display lists, sync batches (upload, update, delete, address lookup) and tag filters. Statistics
 * methods run separate aggregate SQL queries over a StartTime window built from
 * Utilities.formatToStartDate and formatToEndDate, mostly limited to Status = 2, IsDeleted = 0 and
 * a chosen NotMyTrip value.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes.TripStatus;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.DayTripStatistics;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TripDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Kept for AppPreferences, which GetTripsToUpdate reads to get the last sync date.
     */
    private final Context context;
    /**
     * Every cursor-to-trip path dereferences this to load tags, so it must be set before any read;
     * the constructor does that.
     */
    private TripTagDb tripTagHelper;

    public TripDatabaseHelper(Context context) {
        super(context, "TRIPS", "_id", "ServerId", "_id desc");
        this.context = context;
        // The field is still null at this point, so openTripTagHelper always fetches a helper
        // here.
        tripTagHelper = openTripTagHelper(context);
    }

    /**
     * A trip counts as small only when both times are present, its score is 0 or less, its
     * distance is under 1 and it lasted under 10 minutes; for example score 0, distance 0.5 and 8
     * minutes gives true, while the same trip with score 5 gives false. A null trip, or a missing
     * start or end time, gives false.
     */
    public static boolean IsSmallTrip(Trip trip) {
        boolean isSmallTrip = false;
        if (trip != null && trip.getStartTime() != null && trip.getEndTime() != null) {
            long timeDifferenceInMinutes = Utilities.GetTimeDifferenceInMinutes(trip.getStartTime(), trip.getEndTime());
            if (trip.getTripScore() <= 0 && trip.getDistanceTravelled() < 1 &&
                    timeDifferenceInMinutes < 10) {
                isSmallTrip = true;
            }
        }

        return isSmallTrip;
    }

    /**
     * IsActive is put into the trip's own ContentValues before the insert. The returned row id is
     * narrowed to int and stored as the trip's local id, which later updates and lookups key on.
     */
    public Trip StartTrip(Trip trip) {
        trip.getContentValues().put("IsActive", true);

        long result = insert(trip.getContentValues());

        trip.setLocalId(Long.valueOf(result).intValue());
        return trip;
    }

    /**
     * Speeds are filled from the recorded route only when they are exactly 0.0, so a value already
     * set by the caller is kept.
     */
    public Trip StopTrip(Trip trip) {
        TripRouteDb routeHelper = GetHelper(TripRouteDb.class, getContext());
        if(trip.getMaxSpeed() == 0.0f)
        {
            trip.setMaxSpeed(routeHelper.GetMaxSpeed(trip.getLocalId()));
        }

        if(trip.getAverageSpeed() == 0.0f)
        {
            trip.setAverageSpeed(routeHelper.GetAverageSpeed(trip.getLocalId()));
        }

        ContentValues values = trip.getContentValues();
        // The row is matched by local id alone, with an empty where clause. A result of 0 or less
        // makes the method return null instead of the trip, so callers must check for null.
        int result = update(trip.getLocalId(), values, "", null);
        return result <= 0 ? null : trip;
    }

    /**
     * Sync replacement for one date window: synced rows in the window are marked inactive, each
     * incoming trip is written by UniqueId, and then inactive rows are deleted. The steps must run
     * in this order so the deletion comes after the incoming trips are written. Rows with ServerId
     * 0 fall outside the first where clause, so this step never marks them.
     */
    public void UpdateTrips(Trip[] trips, Date minDate, Date maxDate) {
        long rangeFrom = Utilities.formatToStartDate(minDate);
        long rangeTo = Utilities.formatToEndDate(maxDate);
        // The window runs from the start of minDate's day to the end of maxDate's day, and both
        // bounds are formatted into the SQL as plain longs.
        String where = String.format(Locale.US, "%s between %d and %d and %s > 0",
                "StartTime", rangeFrom, rangeTo, "ServerId");
        int result = markInActive(0, where, null);
        Log.d(TripDatabaseHelper.class.getSimpleName(), String.format(Locale.US, "Inactive items marked: %d", result));

        for(Trip trip : trips) {
            String whereUniqueId = String.format(Locale.US, "%s = ?", "UniqueId");
            ContentValues values = trip.getContentValues();
            updateActive(0, values, whereUniqueId, new String[]{String.valueOf(trip.getUniqueId())});
        }

        int deleteResult = deleteInActive();
        Log.d(TripDatabaseHelper.class.getSimpleName(), String.format(Locale.US, "Inactive items deleted: %d", deleteResult));
    }

    /**
     * Runs the same per-trip write as UpdateTrips but with no mark or delete step, so no existing
     * row is removed.
     */
    public void updateTrips(Trip[] trips){
        for(Trip trip : trips) {
            String whereUniqueId = String.format(Locale.US, "%s = ?", "UniqueId");
            ContentValues values = trip.getContentValues();
            updateActive(0, values, whereUniqueId, new String[]{String.valueOf(trip.getUniqueId())});
        }
    }

    /**
     * Upsert by UniqueId. IsActive is forced to true, and only when no row matched is the trip
     * inserted and given the new local id; on a match the trip's local id is left as the caller
     * set it.
     */
    public Trip UpdateTrip(Trip trip) {
        ContentValues values = trip.getContentValues();
        values.put("IsActive", true);
        String where = String.format(Locale.US, "%s = ?", "UniqueId");

        int updated = update(0, values, where, new String[]{String.valueOf(trip.getUniqueId())});
        if(updated == 0) // if not found, add to the database
        {
            long result = insert(values);

            trip.setLocalId(Long.valueOf(result).intValue());
        }

        return trip;
    }

    public void updateTripStart(FavoriteLocation favoriteLocation, int[] serverIds) {
        // The guard is needed because updateByServerIds trims a trailing comma with deleteCharAt,
        // which would throw on an empty builder.
        if(serverIds == null || serverIds.length == 0)
            return;

        ContentValues values = new ContentValues();
        values.put("StartFavoriteLocationId", favoriteLocation.getLocalId());
        values.put("StartFavoriteLocationServerId", favoriteLocation.getServerId());

        updateByServerIds(values, serverIds);
    }

    public void updateTripEnd(FavoriteLocation favoriteLocation, int[] serverIds) {
        if(serverIds == null || serverIds.length == 0)
            return;

        ContentValues values = new ContentValues();
        values.put("EndFavoriteLocationId", favoriteLocation.getLocalId());
        values.put("EndFavoriteLocationServerId", favoriteLocation.getServerId());

        updateByServerIds(values, serverIds);
    }

    /**
     * Builds an IN list from the ids. For example {4, 9} gives "4,9" and then "ServerId in (4,9)".
     * The array must not be empty, which both callers ensure.
     */
    private void updateByServerIds(ContentValues values, int[] serverIds) {
        StringBuilder builder = new StringBuilder();
        for(int tripServerId : serverIds){
            builder.append(tripServerId).append(",");
        }
        builder.deleteCharAt(builder.length() - 1); // remove last comma

        String where = String.format(Locale.US, "%s in (%s)", "ServerId", builder.toString());
        update(0, values, where, null);
    }

    public Trip GetTripWithLocalId(int id) {
        Trip trip = null;

        // Fetches the row by local id. The cursor is closed before the tag lookup, which only
        // needs the built Trip.
        Cursor cursor = getData(id, null, "", null, "");
        if (cursor.moveToFirst()) {
            trip = cursorToTrip(cursor);
        }

        cursor.close();

        if(trip != null) {
            trip.setTripTags(tripTagHelper.getTripTags(trip));
        }

        return trip;
    }

    /**
     * The subquery picks the greatest StartTime among trips with Status 2 that are neither
     * NotMyTrip nor deleted. The outer clause matches on StartTime only, so if several rows share
     * that time, getFirstTrip keeps whichever comes first in the cursor.
     */
    public Trip getLatestTrip() {
        Cursor cursor = getData(0, /* columns */ null,
                String.format(Locale.US, "%s = (SELECT MAX(%s) FROM %s WHERE %s = %d and %s = 0 and %s = 0  )",
                        "StartTime", "StartTime", "TRIPS", "Status", 2, "NotMyTrip", "IsDeleted"),
                null, "");

        return getFirstTrip(cursor);
    }

    /**
     * Takes the first row or returns null for an empty cursor, and always closes the cursor. Tags
     * are then loaded for a found trip.
     */
    Trip getFirstTrip(Cursor cursor) {
        Trip trip = null;
        if (cursor.moveToFirst())
        {
            trip = cursorToTrip(cursor);
        }

        cursor.close();

        if(trip != null) {
            trip.setTripTags(tripTagHelper.getTripTags(trip));
        }
        return trip;
    }

    /**
     * Own, undeleted trips with Status 2, newest first by StartTime.
     */
    public Trip[] GetTrips() {

        Cursor cursor = getData(0, null,
                String.format(Locale.US, "%s = 0 and %s = 0 and %s = %d ", "NotMyTrip", "IsDeleted", "Status", 2),
                null, "StartTime desc");

        return cursorToTrips(cursor);
    }

    /**
     * Filters on Status 1 only, with no IsDeleted or NotMyTrip condition.
     */
    public Trip[] GetIncompleteTrips() {

        Cursor cursor = getData(0, null,
                String.format(Locale.US, "%s = %d", "Status", 1),
                null, "StartTime desc");

        return cursorToTrips(cursor);
    }

    /**
     * Clears a favourite from every trip that uses it. Start and end are separate updates because
     * a trip may reference the favourite at its start, its end or both, and each update nulls only
     * its own pair of columns.
     */
    public void resetFavoriteLocation(int favoritLocalId, long favoriteServerId) {

        ContentValues startValues = new ContentValues();
        startValues.putNull("StartFavoriteLocationId");
        startValues.putNull("StartFavoriteLocationServerId");

        String startWhere = getFavoriteLocationWhereClause(favoritLocalId, favoriteServerId, "StartFavoriteLocationId",
                "StartFavoriteLocationServerId");

        update(0, startValues, startWhere, null);


        ContentValues endValues = new ContentValues();
        endValues.putNull("EndFavoriteLocationId");
        endValues.putNull("EndFavoriteLocationServerId");

        String endWhere = getFavoriteLocationWhereClause(favoritLocalId, favoriteServerId, "EndFavoriteLocationId",
                "EndFavoriteLocationServerId");

        update(0, endValues, endWhere, null);
    }

    /**
     * The server-id test is guarded by favoriteServerId > 0, so a favourite that has no server id
     * matches by local id only. For example local 7 and server 0 gives "StartFavoriteLocationId =
     * 7 or (0 > 0 AND StartFavoriteLocationServerId = 0)", which matches only rows with local id
     * 7.
     */
    private String getFavoriteLocationWhereClause(int favoritLocalId, long favoriteServerId,
                                                  String favoritIdColumn, String favoritServerIdColumn) {
        return String.format(Locale.US, "%s = %d or (%d > 0 AND %s = %d)", favoritIdColumn, favoritLocalId,
                favoriteServerId, favoritServerIdColumn, favoriteServerId);
    }

    public Trip[] GetTripsToUpload() {
        // Trips without a server id, undeleted, with Status 2; the NotMyTrip value is not
        // filtered, so both kinds are included.
        String whereClause = "ServerId = 0 and IsDeleted = 0 and Status = 2";

        Cursor cursor = getData(0, null,
                whereClause, null, "");

        return cursorToTrips(cursor);
    }

    public Trip[] GetTripsToUpdateAddresses() {
        // Selects undeleted trips of any status in which either street column is still NULL.
        String whereClause = String.format(Locale.US, " %s = 0 and ( %s IS NULL or %s IS NULL )",
                "IsDeleted", "StartLocationStreet", "EndLocationStreet");

        Cursor cursor = getData(0, null, whereClause, null, "");

        return cursorToTrips(cursor);
    }

    public Trip[] GetTripsToUpdate() {
        // The last sync date is appended to the SQL as returned, so it must be in the same numeric
        // form as the stored LastModified values, which cursorToTrip reads as millisecond longs.
        String whereClause = "ServerId > 0 and Status = 2 and IsDeleted = 0 and LastModified > "
                + AppPreferences.getInstance(context).GetLastSyncDate();

        Cursor cursor = getData(0, null,
                whereClause, null, "");

        return cursorToTrips(cursor);
    }

    public Trip[] GetTripsToDelete() {
        // Selects trips flagged deleted that have a server id.
        String whereClause = String.format(Locale.US, "%s = 1 and %s > 0",
                "IsDeleted", "ServerId");
        Cursor cursor = getData(0, null,
                whereClause, null, "");

        return cursorToTrips(cursor);
    }

    public int GetTotalTrips(Date minDate, Date maxDate) {
        long minTime = Utilities.formatToStartDate(minDate);
        long maxTime = Utilities.formatToEndDate(maxDate);

        // The window bounds are passed as bound arguments, while the fixed values are formatted
        // into the text. Counts only trips with NotMyTrip 0; GetTotalOtherTrips is the same query
        // with NotMyTrip 1.
        String query = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = 0 and %s = 0 and %s between ? and ?",
                "TRIPS", "Status", 2, "NotMyTrip",
                "IsDeleted", "StartTime");

        Cursor cursor = rawQueryWithArgs(query, new String[]{Long.toString(minTime), Long.toString(maxTime)});

        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        cursor.close();

        return result;
    }

    public int GetTotalOtherTrips(Date minDate, Date maxDate) {
        long minTime = Utilities.formatToStartDate(minDate);
        long maxTime = Utilities.formatToEndDate(maxDate);

        String query = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = 1 and %s = 0 and %s between ? and ?",
                "TRIPS", "Status", 2, "NotMyTrip",
                "IsDeleted", "StartTime");

        Cursor cursor = rawQueryWithArgs(query, new String[]{Long.toString(minTime), Long.toString(maxTime)});

        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }

        cursor.close();

        return result;
    }

    /**
     * Same filter as GetTotalTrips, returning whole rows ordered by StartTime descending so
     * buildDayWiseContainers can group adjacent rows. A null cursor makes the method return null
     * instead of an array.
     */
    public DayWiseTripsContainer[] GetDayWiseTripsContainers(Date minDate, Date maxDate) {
        long minTime = Utilities.formatToStartDate(minDate);
        long maxTime = Utilities.formatToEndDate(maxDate);

        String query = String.format(Locale.US,
                "select * from %s where %s = %d and %s = 0 and %s = 0 and %s between ? and ? order by %s desc",
                "TRIPS", "Status", 2, "NotMyTrip",
                "IsDeleted", "StartTime", "StartTime");

        Cursor cursor = rawQueryWithArgs(query, new String[]{Long.toString(minTime), Long.toString(maxTime)});

        DayWiseTripsContainer[] containers = null;
        if (cursor != null) {
            containers = buildDayWiseContainers(cursor);
        }

        return containers;
    }

    public DayWiseTripsContainer[] GetDayWiseOtherTripsContainers(Date minDate, Date maxDate) {
        long minTime = Utilities.formatToStartDate(minDate);
        long maxTime = Utilities.formatToEndDate(maxDate);

        String query = String.format(Locale.US,
                "select * from %s where %s = %d and %s = 1 and %s = 0 and %s between ? and ? order by %s desc",
                "TRIPS", "Status", 2, "NotMyTrip",
                "IsDeleted", "StartTime", "StartTime");

        Cursor cursor = rawQueryWithArgs(query, new String[]{Long.toString(minTime), Long.toString(maxTime)});

        DayWiseTripsContainer[] containers = null;
        if (cursor != null) {
            containers = buildDayWiseContainers(cursor);
        }

        return containers;
    }

    /**
     * Groups rows into one container per calendar day, keyed by the yyyy-MM-dd text of StartTime
     * in the default time zone. This relies on the caller's StartTime ordering so trips of one day
     * are adjacent. For example rows at day A 18:00, day A 08:00 and day B 20:00 produce two
     * containers holding 2 and 1 trips. An empty cursor gives an empty array.
     */
    private DayWiseTripsContainer[] buildDayWiseContainers(Cursor cursor) {
        List<DayWiseTripsContainer> result = new ArrayList<>();
        List<Trip> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Date previousDate = null;
        String currentDate = null;
        DayWiseTripsContainer current = null;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Trip trip = cursorToTrip(cursor);

                if (trip != null)
                {
                    trip.setTripTags(tripTagHelper.getTripTags(trip));
                }

                // The first row opens the first container, and its day text becomes the key the
                // following rows are compared with.
                if (previousDate == null) {
                    previousDate = trip.getStartTime();
                    currentDate = format.format(previousDate);
                    current = new DayWiseTripsContainer();
                    current.setDay(trip.getStartTime());
                    result.add(current);
                }

                if (format.format(trip.getStartTime()).equals(currentDate)) {
                    list.add(trip);
                } else {
                    // toArray copies the list, so clearing it afterwards does not empty the
                    // container just closed.
                    current.setTrips(list.toArray(new Trip[list.size()]));
                    list.clear();

                    current = new DayWiseTripsContainer();
                    result.add(current);
                    current.setDay(trip.getStartTime());

                    list.add(trip);
                    previousDate = trip.getStartTime();
                    currentDate = format.format(previousDate);
                }

                cursor.moveToNext();
            }
            // result is never null, so this always runs when the cursor had rows; current is set
            // by then, and this stores the last day's trips, which the loop itself never closes.
            if (result != null) {
                current.setTrips(list.toArray(new Trip[list.size()]));
            }
        }
        cursor.close();
        return result.toArray(new DayWiseTripsContainer[result.size()]);
    }

    /**
     * Averages TripScore over one day's own trips. SQL avg over no rows is NULL, which getFloat
     * reads as 0, so a day without trips gives 0. Math.round rounds half up, so for example 72.5
     * gives 73.
     */
    public int GetDayAverage(Date day) {
        long minTime = Utilities.formatToStartDate(day);
        long maxTime = Utilities.formatToEndDate(day);

        String query = String.format(Locale.US, "select avg(%s) from %s where %s = %d and %s = 0 and " +
                        " %s = 0 and %s between ? and ?", "TripScore", "TRIPS", "Status",
                2, "NotMyTrip", "IsDeleted", "StartTime");
        Cursor cursor = rawQueryWithArgs(query, new String[]{Long.toString(minTime), Long.toString(maxTime)});

        int result = 0;
        if (cursor.moveToFirst()) {
            result = Math.round((cursor.getFloat(0)));
        }

        cursor.close();
        return result;
    }

    /**
     * Runs five aggregates over the same day window, and isOtherTrips selects NotMyTrip 1 instead
     * of 0. Each query opens and closes its own cursor. Sums and averages over no rows come back
     * as NULL and are read as 0.
     */
    public DayTripStatistics GetDayStatistics(Date day, boolean isOtherTrips) {
        DayTripStatistics result = new DayTripStatistics(day);
        long minTime = Utilities.formatToStartDate(day);
        long maxTime = Utilities.formatToEndDate(day);

        int isOtherTripsValue = 0;
        if (isOtherTrips) {
            isOtherTripsValue = 1;
        }
        String totalTripsQuery = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = %d and %s = 0 and %s between ? and ?",
                "TRIPS", "Status", 2, "NotMyTrip",
                isOtherTripsValue, "IsDeleted", "StartTime");

        String averageScoreQuery = String.format(Locale.US, "select avg(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "TripScore", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String totalKMsTravelledQuery = String.format(Locale.US, "select sum(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "DistanceTravelled", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String minutesInCarQuery = String.format(Locale.US, "select sum(%s - %s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "EndTime", "StartTime", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String averageSpeedQuery = String.format(Locale.US, "select avg(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "AverageSpeed", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        Cursor cursor = rawQueryWithArgs(totalTripsQuery, new String[]{Long.toString(minTime), Long.toString(maxTime)});
        if (cursor.moveToFirst()) {
            result.setTotalTrips(cursor.getInt(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(averageScoreQuery, new String[]{Long.toString(minTime), Long.toString(maxTime)});
        if (cursor.moveToFirst()) {
            result.setAverageScore(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(totalKMsTravelledQuery, new String[]{Long.toString(minTime), Long.toString(maxTime)});
        if (cursor.moveToFirst()) {
            result.setTotalKMsTravelled(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(averageSpeedQuery, new String[]{Long.toString(minTime), Long.toString(maxTime)});
        if (cursor.moveToFirst()) {
            result.setAverageSpeed(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(minutesInCarQuery, new String[]{Long.toString(minTime), Long.toString(maxTime)});
        if (cursor.moveToFirst()) {
            // The sum of EndTime minus StartTime is in milliseconds and is converted with integer
            // division, which truncates. For example 5,430,000 ms gives 5430 s and then 90
            // minutes.
            long minutesInCar = cursor.getLong(0) / 1000 / 60;
            result.setMinutesInCar(minutesInCar);
        }
        cursor.close();
        return result;
    }

    /**
     * Computes the same five aggregates over a multi-day window, plus one average score per day
     * taken from the dates Utilities.getIntermediateDates returns.
     */
    public WeeklyTripStatistics GetWeeklyStatistics(Date startDate, Date endDate, boolean isOtherTrips) {
        WeeklyTripStatistics result = new WeeklyTripStatistics(startDate, endDate);

        long startTime = Utilities.formatToStartDate(startDate);
        long endTime = Utilities.formatToEndDate(endDate);

        int isOtherTripsValue = 0;
        if (isOtherTrips) {
            isOtherTripsValue = 1;
        }

        String totalTripsQuery = String.format(Locale.US,
                "select count(*) from %s where %s = %d and %s = %d and %s = 0 and %s between ? and ?",
                "TRIPS", "Status", 2, "NotMyTrip",
                isOtherTripsValue, "IsDeleted", "StartTime");

        String averageScoreQuery = String.format(Locale.US, "select avg(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "TripScore", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String totalKMsTravelledQuery = String.format(Locale.US, "select sum(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "DistanceTravelled", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String minutesInCarQuery = String.format(Locale.US, "select sum(%s - %s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "EndTime", "StartTime", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        String averageSpeedQuery = String.format(Locale.US, "select avg(%s) from %s where %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ?", "AverageSpeed", "TRIPS", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        // Builds an inline table of day strings, one SELECT per date joined by UNION. UNION drops
        // duplicates, so two instants on the same local day become one row.
        StringBuffer unions = new StringBuffer();
        Date[] dates = Utilities.getIntermediateDates(startDate, endDate);
        for (int i = 0; i < dates.length; i++) {
            if (i > 0) {
                unions.append("UNION ");
            }
            // The millisecond value goes into the SQL text, where SQLite divides it by 1000 and
            // turns it into a local date string such as the ones compared in the join.
            unions.append(String.format(Locale.US, "SELECT date(%s / 1000, 'unixepoch','localtime') tripdate ", dates[i].getTime()));
        }

        // The left outer join keeps days without matching trips, so their avg is NULL and comes
        // back as 0. Rows are grouped and ordered by the date string, oldest first.
        String averageDayScoreQuery = String.format(Locale.US, "select tripdate, avg(%s) from (%s) dates left outer join %s on ( tripdate = date((%s / " +
                        "1000), 'unixepoch','localtime') and %s = %d and %s = %d and " +
                        "%s = 0 and %s between ? and ? ) group by tripdate order by tripdate",
                "TripScore", unions, "TRIPS", "StartTime", "Status",
                2, "NotMyTrip", isOtherTripsValue, "IsDeleted", "StartTime");

        Cursor cursor = rawQueryWithArgs(totalTripsQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        if (cursor.moveToFirst()) {
            result.setTotalTrips(cursor.getInt(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(averageScoreQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        if (cursor.moveToFirst()) {
            result.setAverageScore(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(totalKMsTravelledQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        if (cursor.moveToFirst()) {
            result.setTotalKMsTravelled(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(averageSpeedQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        if (cursor.moveToFirst()) {
            result.setAverageSpeed(cursor.getFloat(0));
        }
        cursor.close();

        cursor = rawQueryWithArgs(minutesInCarQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        if (cursor.moveToFirst()) {
            long minutesInCar = cursor.getLong(0) / 1000 / 60;
            result.setMinutesInCar(minutesInCar);
        }
        cursor.close();

        cursor = rawQueryWithArgs(averageDayScoreQuery, new String[]{Long.toString(startTime), Long.toString(endTime)});
        List<Float> values = new ArrayList<>();
        // moveToNext from the initial position visits every row. Column 1 is the average, and
        // column 0 is the date, which is not used.
        while (cursor.moveToNext()) {
            values.add(cursor.getFloat(1));
        }
        cursor.close();

        // The array has one entry per distinct day returned, in ascending date order, ready for
        // setDaywiseAverageScore.
        float[] averageScores = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            averageScores[i] = values.get(i);
        }
        result.setDaywiseAverageScore(averageScores);

        return result;
    }

    /**
     * Deletes by the trip's local id with an empty where clause.
     */
    public void delete(Trip trip)
    {
        delete(trip.getLocalId(), "", null);
    }

    public Trip[] getTagTrips(String tagServerId, long tagLocalId) {

        // Joins trips to their tag links and matches the tag by local id, formatted in, or by
        // server id, passed as an argument. With t listed first, select * returns the TRIPS
        // columns first, which is what lets cursorToTrip read them by position.
        String query = String.format(Locale.US,
                "select * from %s t join %s tt on t.%s = tt.%s where (tt.%s = %d or tt.%s = ?) and %s = 0 and %s = %d",
                "TRIPS", // 1
                "TRIPTAG", // 2
                "_id", // 3
                "TripId", // 4
                "LocalUserTagId", // 5
                tagLocalId, // 6
                "ServerTagId", // 7
                "Deleted",// 8
                "Status",// 9
                2// 10
        );

        Cursor cursor = rawQueryWithArgs(query, new String[]{String.valueOf(tagServerId)});
        return cursorToTrips(cursor);
    }

    /**
     * The array is sized from the cursor count, so an empty result gives an empty array and never
     * null. The cursor is always closed here, so callers must not use it afterwards.
     */
    private Trip[] cursorToTrips(Cursor cursor) {
        Trip[] trips = new Trip[cursor.getCount()];

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Trip trip = cursorToTrip(cursor);
                if (trip != null) {
                    trip.setTripTags(tripTagHelper.getTripTags(trip));
                }
                trips[i] = trip;

                cursor.moveToNext();
            }
        }

        cursor.close();

        return trips;
    }

    /**
     * Reads columns by fixed position, so the TRIPS column order must match these indices; index
     * 30 is not read, while 32 and 33 are read for the time zone offset and foreground seconds.
     */
    private Trip cursorToTrip(Cursor cursor) {
        Trip trip = new Trip();
        trip.setLocalId(cursor.getInt(0));
        trip.setServerId(cursor.getLong(1));
        trip.setCreatedOn(new Date(cursor.getLong(2)));

        trip.setTimezoneOffset(cursor.getInt(32));
        trip.setForegroundSeconds(cursor.getDouble(33));

        trip.setStartTime(new Date(cursor.getLong(3)));
        trip.setEndTime(new Date(cursor.getLong(4)));

        trip.setLastModified(new Date(cursor.getLong(5)));

        trip.setAverageSpeed(cursor.getFloat(6));
        trip.setMaxSpeed(cursor.getFloat(7));

        // Numeric statuses map to TripStatus names, and any value not listed becomes the unknown
        // name instead of failing.
        int status = cursor.getInt(8);
        if (TripStatus.TYPE_IN_PROGRESS.getValue() == status) {
            trip.setStatus(TripStatus.TYPE_IN_PROGRESS.getName());
        } else if (TripStatus.TYPE_COMPLETED.getValue() == status) {
            trip.setStatus(TripStatus.TYPE_COMPLETED.getName());
        } else if (TripStatus.TYPE_SHORT_TRIP.getValue() == status) {
            trip.setStatus(TripStatus.TYPE_SHORT_TRIP.getName());
        } else if (TripStatus.TYPE_DELETED.getValue() == status) {
            trip.setStatus(TripStatus.TYPE_DELETED.getName());
        } else {
            trip.setStatus(TripStatus.TYPE_UNKNOWN.getName());
        }

        double startLattitude = cursor.getDouble(9);
        double startlongitude = cursor.getDouble(10);
        // Coordinates of exactly (0, 0) count as no location, and then the street and city columns
        // are not read either, so those fields stay unset.
        if (startLattitude != 0 || startlongitude != 0) {
            trip.setStartLocation(new Location(startLattitude, startlongitude));
            trip.setStartLocationStreet(cursor.getString(11));
            trip.setStartLocationCity(cursor.getString(12));
        }

        double endLattitude = cursor.getDouble(13);
        double endlongitude = cursor.getDouble(14);
        if (endLattitude != 0 || endlongitude != 0) {
            trip.setEndLocation(new Location(endLattitude, endlongitude));
            trip.setEndLocationStreet(cursor.getString(15));
            trip.setEndLocationCity(cursor.getString(16));
        }

        trip.setDistanceTravelled(cursor.getFloat(17));
        trip.setTotalScore(cursor.getInt(18));
        trip.setTripScore(cursor.getInt(19));
        // Flags are stored as integers, and only 1 reads as true.
        trip.setNotMyTrip(cursor.getInt(20) == 1);
        trip.setIsDeleted(cursor.getInt(21) == 1);
        trip.setNote(cursor.getString(22));
        trip.setUniqueId(cursor.getString(23));
        trip.setGoal(cursor.getInt(24));
        trip.setUnitOfMeasurement(cursor.getInt(25));

        trip.setStartFavoriteLocationId(cursor.getInt(26));
        trip.setEndFavoriteLocationId(cursor.getInt(27));

        trip.setStartFavoriteLocationServerId(cursor.getLong(28));
        trip.setEndFavoriteLocationServerId(cursor.getLong(29));

        trip.setCarID(cursor.getString(31));
        return trip;
    }

    /**
     * Fetches a new helper only when none is held or the held one is closed; otherwise it returns
     * the existing one.
     */
    private TripTagDb openTripTagHelper(Context context) {
        if (tripTagHelper == null
                || !tripTagHelper.isOpen()) {
            tripTagHelper = GetHelper(TripTagDb.class, context);
        }
        return tripTagHelper;
    }
}
