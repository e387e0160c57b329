package com.talvotra.flo.services;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.ActivityRecognition;
import com.talvotra.flo.trips.LocationTracker;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity recognition API will write the result back to this service with a pending intent.
 * The intent sends the result back to this intent service.
 * The onHandleIntent() method will get invoked once the activity is detected.
 * Based on the result the position may be refreshed and the activity is broadcast.
 */
public class ActivityRecognitionIntentService extends BaseService {

    /**
     * SimpleDateFormat is not thread-safe; sharing it works here because an IntentService handles
     * one intent at a time. Locale.US keeps the digits ASCII on any device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
    /**
     * Replaced on every intent; publishActivity relies on onHandleIntent having set it first.
     */
    private Intent broadcastIntent;

    public ActivityRecognitionIntentService() {
        super("ActivityRecognitionIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Create a new intent for broadcasting messages to other components
        broadcastIntent = new Intent();
        // Receivers register for this action and read BROADCAST_STATUS: 2 means a result, 3 means
        // an error.
        broadcastIntent.setAction("ActivityRecognitionBroadcast");

        //  Check if intent contains our result
        if (ActivityRecognitionResult.hasResult(intent)) {
            //  Mark broadcast as successful
            broadcastIntent.putExtra("BROADCAST_STATUS", 2);

            //  Publish activity
            publishActivity(intent);
        } else {
            //  Broadcast the error
            broadcastIntent.putExtra("BROADCAST_STATUS", 3);
            broadcastIntent.putExtra("ERROR_MESSAGE", "Activity recognition result null");
            // The error case always broadcasts, while the success path broadcasts only when
            // confidence reaches 40.
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Publish the detected activity on the broadcast
     */
    private void publishActivity(Intent intent) {
        // From the intent get activity recognition result
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // Each activity clause has a probability, get the most probable activity
        DetectedActivity mostProbableActivity = result.getMostProbableActivity();
        // Get the confidence percentage for the most probable activity
        int confidence = mostProbableActivity.getConfidence();
        // Get the integer type of the most probable activity
        int activityType = mostProbableActivity.getType();

        // Update current position if necessary
        updateLocation(activityType);

        // Get the String name of the most probable activity
        String mode = activityTypeName(mostProbableActivity.getType());

        // Broadcasts only if confidence is at least the threshold ie. 40
        if (confidence >= 40) {

            // Create an activity recognition object
            ActivityRecognition activityRecognition = new ActivityRecognition(mode, dateFormat.format(new Date()),
                    confidence, activityType);

            // Package the activity object in bundle and send  to broadcastReceiver
            Bundle broadcastBundle = new Bundle();

            // Set extended data from output bundle
            broadcastBundle.putParcelable("ACTIVITY_RECOGNITION_ITEM", activityRecognition);
            broadcastIntent.putExtra("BROADCAST_DATA", broadcastBundle);

            // Broadcast the message
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Returns a String name corresponding to the activity type
     */
    private String activityTypeName(int type) {
        String mode;
        switch (type) {
            case DetectedActivity.ON_BICYCLE:
                mode = "on_bicycle";
                break;
            case DetectedActivity.ON_FOOT:
                mode = "on_foot";
                break;
            case DetectedActivity.IN_VEHICLE:
                mode = "in_vehicle";
                break;
            case DetectedActivity.STILL:
                mode = "still";
                break;
            case DetectedActivity.TILTING:
                mode = "tilting";
                break;
            // Every other type, including unknown, maps to "undefined".
            default:
                mode = "undefined";
                break;
        }
        return mode;
    }


    // Refreshes the stored user location when it is older than the interval for the activity
    private void updateLocation(int activityType) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        Location location = null;
        // With no stored location this stays at its maximum, so any threshold below is met and a
        // location is requested.
        float minutesSinceLastLocation = Float.MAX_VALUE;

        Location lastLocation = prefs.getUserCurrentLocation();

        if (lastLocation != null) {
            minutesSinceLastLocation = DateUtils.getDeltaMinutes(new Date(System.currentTimeMillis()), new Date(lastLocation.getTime()));
        }

        switch (activityType) {
            case DetectedActivity.ON_FOOT:
                // Update location at least once per minute while on foot
                if (minutesSinceLastLocation >= 1) {
                    LocationTracker tracker = LocationTracker.getInstance(this);
                    tracker.requestCurrentLocation();
                    // May still be null; only a non-null location overwrites the stored one.
                    location = tracker.getCurrentLocation();
                }
                break;
            case DetectedActivity.IN_VEHICLE:
                // No location update while in a vehicle
                break;
            default:
                // Otherwise update at most every 30 minutes
                if (minutesSinceLastLocation >= 30) {
                    LocationTracker tracker = LocationTracker.getInstance(this);
                    tracker.requestCurrentLocation();
                    // Retrieve an up to date location and
                    // update it if possible
                    location = tracker.getCurrentLocation();
                }
                break;
        }

        if (location != null) {
            prefs.setUserCurrentLocation(location);
        }
    }
}
