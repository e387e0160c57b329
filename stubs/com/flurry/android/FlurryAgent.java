package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics: events and errors go to the log (tag "FlurryAgent"), nowhere
 * else.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * Ignores both arguments and only logs; the real FlurryAgent opens a session that reports
     * under the given API key.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started");
    }

    public static void logEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.d(TAG, "event " + eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        Log.d(TAG, (timed ? "timed event " : "event ") + eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        Log.d(TAG, "end of timed event " + eventId);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        Log.d(TAG, "error " + errorId + ": " + message, exception);
    }
}
