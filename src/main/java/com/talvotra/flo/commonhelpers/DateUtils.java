/*
 * Static helpers that format and parse dates with SimpleDateFormat, report the device's current
 * UTC offset, test the current time against a time of day placed on today's date, and measure gaps
 * between dates. Each call builds its own formatter, so no formatter is shared between calls. Both
 * the sunrise and sunset checks rely on combineDateAndTime to move the given Time onto today.
 */
package com.talvotra.flo.commonhelpers;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static String getStringFromDate(Date date) {
        return getStringFromDateWithFormat(date, "yyyy-MMM-dd");
    }

    public static Date getDateFromString(String text) {
        return getDateFromStringWithFormat(text, "yyyy-MMM-dd");
    }
    public static String getStringFromDateWithFormat(Date date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static Date getDateFromStringWithFormat(String text, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // If parsing fails, the stack trace is printed and the current date and time is returned
        // instead of null.
        Date date = new Date();
        try {
            date = formatter.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String getJSONStringForDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return formatter.format(date);
    }

    public static String getUTCDate(Date date) {
        // Unlike getJSONStringForDate, which formats in the default time zone, this pins the zone
        // to UTC so that the literal Z matches the digits.
        SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        destFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return destFormat.format(date);
    }

    public static String getCurrentDateAsPerEarthTools() {
        Date currentDate = new Date();
        // For 5 July in a zone observing daylight time this gives 05/07/99/1; outside daylight
        // time the last field is 0.
        String dateAsText = DateUtils.getStringFromDateWithFormat(currentDate, "dd/MM") + "/99/" + (TimeZone.getDefault().inDaylightTime(currentDate) ? "1" : "0");
        return dateAsText;
    }

    //Gets summer and winter time considering time zone offset!
    public static int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        int offsetInMilliseconds = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // ZONE_OFFSET plus DST_OFFSET in milliseconds, converted to minutes: 3600000 + 3600000
        // gives 120.
        int offsetInTime = offsetInMilliseconds / (1000 * 60);
        return offsetInTime;
    }

    //Only for time
    public static boolean currentTimeIsBeforeSunrise(Time timeToCompare) {

        Date currentDate = new Date();
        Date timeToCompareDate = combineDateAndTime(currentDate, timeToCompare);
        if (currentDate.before(timeToCompareDate)) {
            return true;
        }

        return false;
    }

    //Only for time
    public static boolean currentTimeIsAfterSunset(Time timeToCompare) {

        Date currentDate = new Date();
        Date timeToCompareDate = combineDateAndTime(currentDate, timeToCompare);
        if (currentDate.after(timeToCompareDate)) {
            return true;
        }

        return false;
    }

    // Combine current day with sunset or sunrise time
    private static Date combineDateAndTime(Date dateIn, Time timeIn) {

        Calendar date = Calendar.getInstance();
        date.setTime(new Date(timeIn.getTime()));

        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(dateIn.getTime());
        // Only year, month, day, hour, minute and second are set, so the milliseconds of dateIn
        // remain in the result.
        time.set(
                time.get(Calendar.YEAR),
                time.get(Calendar.MONTH),
                time.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                date.get(Calendar.SECOND)
        );

        return time.getTime();
    }

    public static float getDeltaSeconds(Date oldDate, Date newDate) {
        // The difference is absolute, so argument order does not matter: two dates 90500 ms apart
        // give 90.5.
        return (float) Math.abs(newDate.getTime() - oldDate.getTime()) / 1000;
    }

    public static float getDeltaMinutes(Date oldDate, Date newDate) {
        return (float) Math.abs(newDate.getTime() - oldDate.getTime()) / 60000;
    }
}
