/*
 * Declares the callback contract through which a driving-event detector reports graded manoeuvres,
 * constant-speed segments, location updates and debug text to its listener.
 */
package com.talvotra.flo.commonhelpers;

import com.talvotra.flo.models.Location;

import java.util.Date;

/**
 * Callbacks for detected driving behaviour: acceleration, braking and cornering graded easy,
 * normal or hard, plus sustained-speed segments. Location here is the app model in
 * com.talvotra.flo.models, not the platform class. Each manoeuvre callback carries both a geo
 * timestamp and a system timestamp.
 */
public interface DrivingEventListener {
    /**
     * All eight manoeuvre callbacks share this parameter list; acceleration and braking come in
     * three grades, while cornering comes only in easy and hard.
     */
    void onEasyAcceleration(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onNormalAcceleration(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onHardAcceleration(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onEasyBraking(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onNormalBraking(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onHardBraking(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onEasyCornering(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    void onHardCornering(Location startLocation, Location endLocation, float totalDistance, double latitude, double longitude, Date geoTimestamp, Date systemTimestamp);

    /**
     * The constant-speed callbacks take a speed and a Date named timeSpent in place of the
     * latitude, longitude and geo timestamp that the manoeuvre callbacks carry.
     */
    void onConstantHighSpeed(Location startLocation, Location endLocation, float speed, float totalDistance, Date timeSpent, Date systemTimestamp);

    void onConstantNormalSpeed(Location startLocation, Location endLocation, float speed, float totalDistance, Date timeSpent, Date systemTimestamp);

    void onConstantSpeed(Location startLocation, Location endLocation, float speed, float totalDistance, Date timeSpent, Date systemTimestamp);

    void onDatapointInfoReceived(String dataPointToString);

    /**
     * time is a raw long, unlike the Date values the other callbacks pass.
     */
    void onDebugInfoReceived(String message, long time);

    /**
     * Carries a latitude but no longitude, alongside the app Location model, distance, speed,
     * bearing and a Date.
     */
    void onLocationChanged(Location location, float distance, float speed, double latitude, float bearing, Date date);

    /**
     * Carries two coordinate pairs, latitude/longitude and latitude2/longitude2, plus an altitude
     * that onLocationChanged lacks.
     */
    void onLocationDataReceived(Location location, float distance, float speed, double altitude, double latitude, double longitude, float bearing, Date date, double latitude2, double longitude2);
}
