/*
 * Sends app events to Flurry Analytics through static wrappers around FlurryAgent. Each method
 * packs its arguments into a string map under fixed parameter names and logs it under a fixed or
 * caller-given event name. Numeric values are bucketed into ten-wide ranges by formatRange before
 * they are logged. Trip starts are logged as a timed event, and logTripEnd closes it under the
 * same "Trip Start" name.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.util.Log;

import com.talvotra.flo.R;
import com.flurry.android.FlurryAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsLogger2 {

    public static void logEvent(String message) {
        FlurryAgent.logEvent(message);
    }

    public static void logTripStart(Context context, String tripId, boolean isAutoTrip, double latitude, double longitude) {
        Map<String, String> tripStartDetails = new HashMap<>();
        tripStartDetails.put("Trip Unique Id", tripId);
        tripStartDetails.put("Drive Mode", isAutoTrip ? context.getString(R.string.message_auto_trip) : context.getString(R.string.message_manual_trip));
        tripStartDetails.put("Start Latitude", Double.toString(latitude));
        tripStartDetails.put("Start Longitude", Double.toString(longitude));
        // The trailing true makes this a timed event, which stays open until logTripEnd ends the
        // event with the same name.
        FlurryAgent.logEvent("Trip Start", tripStartDetails, true);
    }

    /**
     * Logs the same timed "Trip Start" event as the coordinate overload, but with street and city
     * parameters instead of latitude and longitude.
     */
    public static void logTripStart(Context context, String tripId, boolean isAutoTrip, String street, String city) {
        Map<String, String> tripStartDetails = new HashMap<>();
        tripStartDetails.put("Trip Unique Id", tripId);
        tripStartDetails.put("Drive Mode", isAutoTrip ? context.getString(R.string.message_auto_trip) : context.getString(R.string.message_manual_trip));
        tripStartDetails.put("Street", street);
        tripStartDetails.put("City", city);
        FlurryAgent.logEvent("Trip Start", tripStartDetails, true);
    }

    public static void logTripEnd() {
        FlurryAgent.endTimedEvent("Trip Start");
    }

    /**
     * goalType itself becomes the event name, so each goal type shows up as a separate event, with
     * its value bucketed.
     */
    public static void logGoal(String goalType, int value) {
        Map<String, String> goal = new HashMap<>();
        goal.put("Value", formatRange(value));
        FlurryAgent.logEvent(goalType, goal);
    }

    public static void logSetting(String settingType, String value) {
        Map<String, String> sensetivity = new HashMap<>();
        sensetivity.put("Value", value);
        FlurryAgent.logEvent(settingType, sensetivity);
    }

    public static void logRemovedTrip(String tripId, int score, int goal) {
        Map<String, String> removeTrip = new HashMap<>();
        removeTrip.put("Trip Unique Id", tripId);
        removeTrip.put("Score", formatRange(score));
        removeTrip.put("Goal", formatRange(goal));
        FlurryAgent.logEvent("Trip Deleted", removeTrip);
    }

    public static void logTripUpdated(String tripId, boolean isMyTrip, int distance, int trips) {
        Map<String, String> tripUpdated = new HashMap<>();
        tripUpdated.put("Trip Unique Id", tripId);
        tripUpdated.put("Score", formatRange(distance));
        tripUpdated.put("Goal", formatRange(trips));
        tripUpdated.put("My Trip", Boolean.toString(isMyTrip));
        FlurryAgent.logEvent("Trip Updated", tripUpdated);
    }

    /**
     * Buckets a positive value into the ten-wide range that contains it (1 - 10, 11 - 20 and so
     * on). For 37, mod is 7, start is 30 and end is 40, giving "31 - 40". For 40, mod is 0, so
     * start is 40 - 10 = 30 and the text is also "31 - 40". Zero and negative values come back
     * unbucketed as plain numbers, such as "0" or "-5".
     */
    private static String formatRange(int value) {
        String valueText;
        if (value > 0) {
            int mod = value % 10;
            int start = mod == 0 ? value - 10 : value - mod;
            int end = start + 10;
            valueText = String.format(Locale.US,"%d - %d", start + 1, end);
        }
        else
            valueText = Integer.toString(value);
        return valueText;
    }

    public static void logInVehicleDetected(int confidence) {
        Map<String, String> activity = new HashMap<>();
        activity.put("Confidence", formatRange(confidence));
        FlurryAgent.logEvent("In Vehicle", activity);
    }

    public static void logOnFootDetected(int confidence) {
        Map<String, String> activity = new HashMap<>();
        activity.put("Confidence", formatRange(confidence));
        FlurryAgent.logEvent("On Foot", activity);
    }

    public static void logGPSAccuracy(float gpsAccuracy, double latitude, double longitude) {
        Map<String, String> accuracyDetails = new HashMap<>();
        // The float accuracy is rounded before bucketing, so 12.6 becomes 13 and is logged as "11
        // - 20".
        accuracyDetails.put("Accuracy (mts)", formatRange(Math.round(gpsAccuracy)));
        accuracyDetails.put("Latitude", Double.toString(latitude));
        accuracyDetails.put("Longitude", Double.toString(longitude));
        FlurryAgent.logEvent("Outage Identified", accuracyDetails);
    }

    public static void logInstallReferrer(Context context, String referrer) {
        // A session is started here before the referral event below is logged.
        FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
        HashMap<String, String> params = new HashMap<>();
        try {
            if (referrer != null && !referrer.isEmpty()) {
                // The referrer is read as an &-separated list of key=value pairs, with each side
                // URL-decoded as UTF-8; for example, "a=1&b=x%20y" gives a -> "1" and b -> "x y".
                for (String item : referrer.split("&")) {
                    String[] parameter = item.split("=");
                    String key = URLDecoder.decode(parameter[0], "UTF-8");
                    String value = URLDecoder.decode(parameter[1], "UTF-8");
                    params.put(key, value);
                }
            }
        }
        catch (Exception error) {
            logError("-3", "Install referrer error:", error);
        }

        // The event is logged even when the referrer is null or empty, in which case the map is
        // empty.
        FlurryAgent.logEvent("Referred Install", params);
    }

    public static void logError(String subject, String message, Exception error) {
        // The error text joins the caller's message, the exception message and the full stack
        // trace, in that order.
        FlurryAgent.onError(subject, message + " " + error.getMessage() + "\n" + Log.getStackTraceString(error), error);
    }

    public static void logFavouritePlaceSet(String eventName, int resultType) {
        Map<String, String> favPlace = new HashMap<>();
        // resultType is the favourite place result code
        switch(resultType){
            case 50: favPlace.put("Favourite place set", "Home"); break;
            case 51: favPlace.put("Favourite place set", "Work"); break;
            case 53: favPlace.put("Favourite place set", "Create"); break;
            case 100: favPlace.put("Favourite place set", "Custom"); break;
            case 52: favPlace.put("Favourite place set", "No result"); break;
        }
        FlurryAgent.logEvent(eventName, favPlace);
    }

    public static void logFavouritePlaceUnSet(String eventName, int resultType) {
        Map<String, String> favPlace = new HashMap<>();
        // resultType is the favourite place result code
        switch(resultType){
            case 50: favPlace.put("Favourite place unset", "Home"); break;
            case 51: favPlace.put("Favourite place unset", "Work"); break;
            case 53: favPlace.put("Favourite place unset", "Create"); break;
            case 100: favPlace.put("Favourite place unset", "Custom"); break;
            case 52: favPlace.put("Favourite place unset", "No result"); break;
        }
        FlurryAgent.logEvent(eventName, favPlace);
    }
}
