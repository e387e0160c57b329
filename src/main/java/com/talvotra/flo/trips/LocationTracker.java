/*
 * Wraps the Google Play fused location client to stream high-accuracy fixes every 500 ms to a
 * LocationListener, taken from the Context when it implements that interface. The connecting flag
 * marks that continuous updates are wanted, and singleRequest marks a connection made only to read
 * the last known location. onConnected subscribes only when connecting is set and singleRequest is
 * not. Pause, Stop and stopUpdates clear both flags and disconnect. Resume and Reset reconnect and
 * subscribe again.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationTracker implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * getInstance keeps the first instance, but the public constructor still allows separate
     * instances, each with its own client.
     */
    private static LocationTracker instance;
    private Context context;
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private LocationListener listener;
    private boolean singleRequest;
    /**
     * Also blocks a second connect call while one is pending.
     */
    private boolean connecting;

    public LocationTracker(Context context) {
        this.context = context;
        // With no listener, the first fix that arrives makes onLocationChanged stop updates.
        if (context instanceof LocationListener) {
            listener = (LocationListener) context;
        }
        configureRequest();
    }

    public static LocationTracker getInstance(Context context) {
        if (null == instance) {
            instance = new LocationTracker(context);
            instance.context = context;
        }
        return instance;
    }

    private void configureRequest() {
        locationRequest = LocationRequest.create();
        // The normal and fastest intervals are both 500 ms, so fixes are asked for and accepted at
        // most twice a second.
        locationRequest.setInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(500);
        singleRequest = false;
        connecting = false;
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (null != listener) {
            listener.onLocationChanged(location);
        } else {
            stopUpdates();
        }
    }

    public void Start() {
        connectClient();
    }

    public void Pause() {
        singleRequest = false;
        connecting = false;
        stopUpdates();
    }

    /**
     * Start sets connecting only when no connection is pending. Setting it again afterwards makes
     * sure onConnected subscribes once the connection completes.
     */
    public void Resume() {
        if (apiClient.isConnected()) {
            connecting = true;
            requestLocationUpdates();
        } else {
            Start();
            connecting = true;
        }
    }

    private void connectClient() {
        if (!apiClient.isConnected()) {
            if (!connecting) {
                connecting = true;
                apiClient.connect();
            }
        }
    }

    /**
     * Connects without subscribing; once connected, getCurrentLocation returns the last known fix.
     */
    public void requestCurrentLocation() {
        singleRequest = true;
        connectClient();
    }

    /**
     * stopUpdates disconnects only when Play Services is available, so the client is disconnected
     * again here in every case, and the flags are cleared last.
     */
    public void Stop() {
        stopUpdates();
        if (apiClient.isConnected()) {
            disconnectClient();
        }
        apiClient.disconnect();
        singleRequest = false;
        connecting = false;
    }

    private boolean isPlayServicesAvailable() {
        boolean isServicesAvailable = false;
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.d("LocationSample", context.getString(R.string.play_services_available));
            isServicesAvailable = true;
        }
        return isServicesAvailable;
    }

    /**
     * The flags are cleared even when Play Services is missing, so a pending onConnected will not
     * subscribe.
     */
    void stopUpdates() {
        singleRequest = false;
        connecting = false;
        if (!isPlayServicesAvailable()) {
            return;
        }
        disconnectClient();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Skipped for requestCurrentLocation connections and after Pause or Stop have cleared
        // connecting.
        if (connecting && !singleRequest)
            requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private void requestLocationUpdates() {
        LocationServices.FusedLocationApi
                .requestLocationUpdates(apiClient, locationRequest, this);
    }

    private void disconnectClient() {
        // Updates are removed only while the client is connected; disconnect runs either way.
        if (null != apiClient) {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        }
    }

    /**
     * Pause disconnects the client, so Resume goes through Start and subscribes again from
     * onConnected.
     */
    public void Reset() {
        Pause();
        Resume();
    }

    /**
     * Returns null while the client is not connected; getLastLocation itself can also return null
     * when no fix is known.
     */
    public Location getCurrentLocation() {
        if (null != apiClient && apiClient.isConnected())
            return LocationServices.FusedLocationApi.getLastLocation(apiClient);
        return null;
    }
}
