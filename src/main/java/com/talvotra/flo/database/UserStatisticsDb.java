/*
 * Summarises stored trips from the TRIPS table for a date range: count, total distance, total
 * minutes, average and best score, plus how many trips scored above their goal. Both queries share
 * one filter, Status equal to 2, NotMyTrip and IsDeleted 0, and StartTime between two bound
 * millisecond values. GetUserStatistics runs the main query, maps it through toUserStatistics,
 * then adds the goal count from countAchievedGoalTrips.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.models.UserStatistics;

import java.util.Date;
import java.util.Locale;

public class UserStatisticsDb extends BaseDatabaseHelper {

    /**
     * 60,000 milliseconds per minute; the main query divides summed durations by it.
     */
    private final int minuteMillis = 1000 * 60; // Millisecond to minute converter

    public UserStatisticsDb(Context context) {
        super(context, "TRIPS", "_id", "ServerId", "_id");
    }

    /**
     * Gives total statistics of the user's own, completed and not deleted trips
     * started between the given dates.
     */
    public UserStatistics GetUserStatistics(Date fromDate, Date toDate) {

        // Both bounds become epoch milliseconds, and between includes each end.
        long fromDateMilliseconds = fromDate.getTime();
        long toDateMilliseconds = toDate.getTime();

        // Durations are summed in milliseconds and divided once; e.g. trips of 30 and 45 minutes
        // give (1,800,000 + 2,700,000) / 60,000 = 75.
        Cursor data = rawQueryWithArgs(String.format(Locale.US,
                "select count(*) totaltrips, sum(%s) totaldistance, sum(%s - %s) / %d totalminutes, Avg(%s),max(%s) " +
                " from %s where %s = %d and %s = 0 and %s = 0 and %s between ? and ?",
                                                     "DistanceTravelled",
                                                     "EndTime",
                                                     "StartTime",
                                                     minuteMillis, "TripScore",
                                                     "TripScore",
                                                     "TRIPS", "Status",
                                                     2, "NotMyTrip",
                                                     "IsDeleted", "StartTime"),
                                      new String[] {
                                              Long.toString(fromDateMilliseconds),
                                              Long.toString(toDateMilliseconds)
                                      });

        UserStatistics statistics = toUserStatistics(data);
        statistics.setTripsAchievedGoal(countAchievedGoalTrips(fromDate, toDate));

        return statistics;
    }

    /**
     * count(*) returns one row even with no trips, its sums then NULL; a null cursor or a missing
     * row leaves every field at its default.
     */
    private UserStatistics toUserStatistics(Cursor data) {
        UserStatistics statistics = new UserStatistics();

        if (data != null && data.moveToFirst()) {
            statistics.setTotalTrips(data.getInt(0));
            statistics.setTotalDistance(data.getFloat(1));
            statistics.setTotalMinutes(data.getInt(2));
            // The average score is read with getInt, so a fractional average is not kept.
            statistics.setAverageScore(data.getInt(3));
            statistics.setBestScore(data.getInt(4));

            data.close();
        }

        return statistics;
    }

    /**
     * Counts the user's own, completed and not deleted trips started between
     * the given dates whose score is greater than their goal.
     */
    private int countAchievedGoalTrips(Date fromDate, Date toDate) {
        long fromDateMilliseconds = fromDate.getTime();
        long toDateMilliseconds = toDate.getTime();


        // Only TripScore strictly above Goal counts, so a score of 80 with a goal of 80 is left
        // out.
        Cursor query = rawQueryWithArgs(String.format(Locale.US,
                "select count(*) totaltrips from %s where %s > %s and %s = %d and %s = 0 and %s = 0 and %s between ? and ?",
                                                      "TRIPS", "TripScore", "Goal",
                                                      "Status", 2,
                                                      "NotMyTrip", "IsDeleted",
                                                      "StartTime"),
                                        new String[] {
                                                Long.toString(fromDateMilliseconds),
                                                Long.toString(toDateMilliseconds)
                                        });

        int best = 0;

        if (query.moveToFirst()) {
            best = query.getInt(0);
        }

        query.close();

        return best;
    }
}
