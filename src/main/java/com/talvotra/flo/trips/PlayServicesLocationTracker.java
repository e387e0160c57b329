/*
 * Supplies location fixes through the Play Services fused location API and GoogleApiClient. init
 * builds a 500 ms high-accuracy request and an unconnected client. Start connects the client, and
 * onConnected requests updates only if hasInitialized is still true, so the flag gates whether a
 * finished connection starts tracking. getCurrentLocation reuses the same path for a single fix:
 * the next update goes to the pending callback and then everything is stopped. Stop and Pause
 * remove updates and clear the flag.
 */
package com.talvotra.flo.trips;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.DrivingEventListener;
import com.talvotra.flo.commonhelpers.LocationChangeListener;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class PlayServicesLocationTracker extends BaseLocationHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private Context context;
    private LocationRequest locationRequest;
    /**
     * Rebuilt by each init call; Stop disconnects it but keeps the object, so it can reconnect
     * later.
     */
    private GoogleApiClient apiClient;

    /**
     * Non-null only while a one-shot getCurrentLocation request is waiting, and it takes priority
     * over normal fix routing.
     */
    private TaskCallback<com.talvotra.flo.models.Location> pendingCallback;

    @Override
    public void init(Context context, LocationChangeListener lstn) {
        super.init(context, lstn);

        this.context = context;

        // context must be set before this call, because the client builder uses it.
        endSegment();
    }

    @Override
    public void init(Activity act) {
        super.init(act);

        this.context = act;

        endSegment();
    }

    private void endSegment() {
        // The request asks for high-accuracy fixes every 500 ms and accepts them no faster than
        // that.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(500L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500L);

        // Reset here so that the next connect check sees the client as not started.
        hasInitialized = false;
        apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Deliver a single location to a pending getCurrentLocation request
        if (pendingCallback != null) {
            // Tracking is stopped before the callback runs, and the field is cleared afterwards. A
            // single fix therefore answers the request and ends all updates.
            Stop();
            // Converts the platform Location into the app's model type expected by the callback.
            com.talvotra.flo.models.Location loc = new com.talvotra.flo.models.Location(location);
            pendingCallback.onTaskComplete(loc);
            pendingCallback = null;
        } else {
            if (listener != null && listener instanceof LocationChangeListener) {
                listener.onLocationChanged(location);
            } else if (activity instanceof DrivingEventListener) {
                super.onLocationChanged(location);
            } else {
                // Nothing can consume the fix, so updates and the connection are dropped.
                Stop();
            }
        }
    }

    @Override
    public void Start() {
        // Connects only if not already connected or started; the connection then leads to
        // onConnected requesting updates.
        resetCornering();
        super.Start();
    }

    @Override
    public void Pause() {
        hasInitialized = false;
        clearCandidates();
        super.Pause();
    }

    @Override
    public void Resume() {
        // A live connection lets updates be requested straight away. Otherwise Start connects, and
        // onConnected requests updates once the connection is made.
        if (apiClient.isConnected()) {
            hasInitialized = true;
            loadSettings();
        } else {
            Start();
            hasInitialized = true;
        }

        super.Resume();
    }

    private void resetCornering() {
        // Example: after Stop the flag is false and the client is disconnected, so the flag
        // becomes true and connect is called. A second call before the connection completes finds
        // the flag set and does nothing.
        if (!apiClient.isConnected() && !hasInitialized) {
            // The flag is set before connect so that onConnected sees it as true.
            hasInitialized = true;
            apiClient.connect();
        }
    }

    @Override
    public void Stop() {
        // This may already remove updates and disconnect when Play Services is available, so the
        // isConnected check below prevents a second removal.
        clearCandidates();

        if (apiClient.isConnected()) {
            removeLocationUpdates();
        }

        apiClient.disconnect();
        hasInitialized = false;

        // The base Stop runs only for a DrivingEventListener activity.
        if (activity instanceof DrivingEventListener) {
            super.Stop();
        }
    }

    /**
     * Reports whether Play Services is usable on this device, logging a message when it is.
     */
    private boolean lastPoint() {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            android.util.Log.d("LocationSample", context.getString(R.string.play_services_available));
            return true;
        }
        return false;
    }

    void clearCandidates() {
        // The flag is cleared first, so a connection that completes later will not request
        // updates.
        hasInitialized = false;
        if (lastPoint()) {
            removeLocationUpdates();
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // A connection that finishes after Pause or Stop has cleared the flag leaves updates off.
        if (hasInitialized) {
            loadSettings();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // A resolution is started only when the failure has one and the activity is a
        // DrivingEventListener, using request code 9000. Every other failure is ignored.
        if (result.hasResolution()) {
            try {
                if (activity instanceof DrivingEventListener) {
                    result.startResolutionForResult(activity, 9000);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadSettings() {
        // Requires a connected client; it is called only from onConnected or after an isConnected
        // check.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient, locationRequest, this);
    }

    private void removeLocationUpdates() {
        // Updates are removed only while connected, but the client is always disconnected.
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }
    }

    public void getCurrentLocation(TaskCallback<com.talvotra.flo.models.Location> callback) {
        // A later call replaces an earlier callback that has not yet fired, so that earlier one is
        // never called. If the client is already connected or started, no new connection is made,
        // and the next fix from the running request answers.
        pendingCallback = callback;
        resetCornering();
    }
}
