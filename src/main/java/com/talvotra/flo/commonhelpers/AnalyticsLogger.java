/*
 * Static facade over AnalyticsLogger2: each method passes its arguments unchanged to the
 * same-named method there and adds no checks or logic of its own. Event names, payload shapes and
 * any threading are therefore decided entirely by AnalyticsLogger2, and changing a signature here
 * needs the matching change there.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;

public class AnalyticsLogger {

    public static void logEvent(String eventName) {
        AnalyticsLogger2.logEvent(eventName);
    }

    /**
     * Overload carrying the trip's starting coordinates as plain latitude and longitude doubles.
     */
    public static void logTripStart(Context context, String tripMode, boolean isInterrupted, double startLat, double startLng) {
        AnalyticsLogger2.logTripStart(context, tripMode, isInterrupted, startLat, startLng);
    }

    /**
     * Overload that passes two connection name strings instead of coordinates; the other arguments
     * match the coordinate version.
     */
    public static void logTripStart(Context context, String tripMode, boolean isInterrupted, String connectedBTPairingName, String connectedBTName) {
        AnalyticsLogger2.logTripStart(context, tripMode, isInterrupted, connectedBTPairingName, connectedBTName);
    }

    public static void logTripEnd() {
        AnalyticsLogger2.logTripEnd();
    }

    public static void logGoal(String goal, int value) {
        AnalyticsLogger2.logGoal(goal, value);
    }

    public static void logSetting(String settingName, String value) {
        AnalyticsLogger2.logSetting(settingName, value);
    }

    public static void logRemovedTrip(String tripId, int type, int reason) {
        AnalyticsLogger2.logRemovedTrip(tripId, type, reason);
    }

    public static void logTripUpdated(String tripId, boolean isTrackedBackground, int userMode, int detectedType) {
        AnalyticsLogger2.logTripUpdated(tripId, isTrackedBackground, userMode, detectedType);
    }

    public static void logInVehicleDetected(int goal) {
        AnalyticsLogger2.logInVehicleDetected(goal);
    }

    public static void logOnFootDetected(int goal) {
        AnalyticsLogger2.logOnFootDetected(goal);
    }

    public static void logGPSAccuracy(float accuracy, double latitude, double longitude) {
        AnalyticsLogger2.logGPSAccuracy(accuracy, latitude, longitude);
    }

    public static void logInstallReferrer(Context context, String referrer) {
        AnalyticsLogger2.logInstallReferrer(context, referrer);
    }

    public static void logFavouritePlaceSet(String placeAdded, int totalPlaces) {
        AnalyticsLogger2.logFavouritePlaceSet(placeAdded, totalPlaces);
    }

    public static void logFavouritePlaceUnSet(String placeRemoved, int totalPlaces) {
        AnalyticsLogger2.logFavouritePlaceUnSet(placeRemoved, totalPlaces);
    }

    /**
     * The exception object itself is passed on, so nothing here reads, formats or swallows it.
     */
    public static void logError(String className, String methodName, Exception ex) {
        AnalyticsLogger2.logError(className, methodName, ex);
    }
}
