/*
 * Turns an "ActivityRecognitionBroadcast" intent carrying an ActivityRecognition parcelable into
 * an in-app local broadcast: in a vehicle maps to the start-drive action, on foot or still to the
 * stop-drive action, and anything else to a default action, each with a message string and the
 * confidence level. Intents with another action or none are only logged.
 */
package com.talvotra.flo.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talvotra.flo.models.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;

public class ActivityRecognitionBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null && intent.getAction() != null
                && intent.getAction().equals("ActivityRecognitionBroadcast"))
        {
            // Get the activity recognition item extra data from this intent
            Bundle bundle = intent.getBundleExtra("BROADCAST_DATA");
            // A matching intent without the bundle, the key or a non-null item is dropped
            // silently; only a wrong or missing action is logged.
            if (bundle != null && bundle.containsKey("ACTIVITY_RECOGNITION_ITEM"))
            {
                ActivityRecognition activityRecognition = bundle.getParcelable("ACTIVITY_RECOGNITION_ITEM");
                if (activityRecognition != null)
                {
                    // Prepare a new message, set
                    // the action and send it as a local broadcast
                    Intent responseIntent = new Intent();
                    switch (activityRecognition.getActivityType())
                    {
                        // Stage the START or STOP drive broadcast
                        case DetectedActivity.IN_VEHICLE:
                            responseIntent.setAction("START_DRIVE_BROADCAST_ACTION");
                            responseIntent.putExtra("BROADCAST_DATA", "MESSAGE_IN_VEHICLE");
                            break;

                        case DetectedActivity.ON_FOOT:
                            responseIntent.setAction("STOP_DRIVE_BROADCAST_ACTION");
                            responseIntent.putExtra("BROADCAST_DATA", "MESSAGE_ON_FOOT");
                            break;

                        case DetectedActivity.STILL:
                            responseIntent.setAction("STOP_DRIVE_BROADCAST_ACTION");
                            responseIntent.putExtra("BROADCAST_DATA", "MESSAGE_STILL");
                            break;

                        // DetectedActivity reports walking, running, cycling, tilting and unknown
                        // as their own types, so they land here rather than under ON_FOOT.
                        default:
                            responseIntent.setAction("DEFAULT_ACTION");
                            responseIntent.putExtra("BROADCAST_DATA", "MESSAGE_DEFAULT");
                            break;
                    }
                    // Added after the switch, so every branch, including the default, carries the
                    // confidence.
                    responseIntent.putExtra("ACTIVITY_CONFIDENCE", activityRecognition.getConfidenceLevel());
                    // LocalBroadcastManager delivers only to receivers registered with it inside
                    // this app's process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(responseIntent);
                }
            }
        }
        else
        {
            Log.e("ActivityRecognitionBroadcastReceiver", "unidentified intent");
        }
    }
}
