package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' activity recognition client. It keeps the PendingIntents that
 * requested updates; there is no recognizer, so deliver(Context, ActivityRecognitionResult)
 * (called by a test, in place of the service) puts a result into an intent and fires every
 * registered PendingIntent with it.
 */
public class ActivityRecognitionApi {

    private final List<PendingIntent> registrations = new ArrayList<>();

    public void requestActivityUpdates(GoogleApiClient client, long detectionIntervalMillis, PendingIntent callbackIntent) {
        synchronized (registrations) {
            if (!registrations.contains(callbackIntent)) {
                registrations.add(callbackIntent);
            }
        }
    }

    public void removeActivityUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
        synchronized (registrations) {
            registrations.remove(callbackIntent);
        }
    }

    /**
     * Hands the result to every registered PendingIntent, as the service would; returns how many
     * were fired.
     */
    public int deliver(Context context, ActivityRecognitionResult result) {
        List<PendingIntent> targets;
        synchronized (registrations) {
            targets = new ArrayList<>(registrations);
        }
        int fired = 0;
        for (PendingIntent target : targets) {
            try {
                target.send(context, 0, result.putInto(new Intent()));
                fired++;
            } catch (PendingIntent.CanceledException e) {
                Log.w("ActivityRecognition", "PendingIntent cancelled", e);
                removeActivityUpdates(null, target);
            }
        }
        return fired;
    }
}
