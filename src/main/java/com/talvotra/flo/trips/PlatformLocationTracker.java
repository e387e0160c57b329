/*
 * Feeds location fixes from the platform LocationManager into the base helper's lifecycle. Both
 * init variants pick a provider that can report high-accuracy bearing and leave the tracker
 * inactive. Start and Resume register for updates every 500 ms, and Stop and Pause unregister.
 * Each fix goes to the supplied listener if there is one, otherwise to the base class when the
 * activity is a DrivingEventListener, and otherwise tracking stops.
 */
package com.talvotra.flo.trips;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.DrivingEventListener;
import com.talvotra.flo.commonhelpers.LocationChangeListener;

/**
 * Location tracking through the platform LocationManager
 */

public class PlatformLocationTracker extends BaseLocationHelper implements
        LocationListener, CustomResultReceiver.ReceiveResultListener {

    private LocationManager locationManager;
    /**
     * Chosen once in init, and used by every later update registration.
     */
    private String provider;

    @Override
    public void init(Activity act) {
        super.init(act);
        locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setBearingRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        // With enabledOnly set to false the chosen provider may be one that is currently switched
        // off, and it is null if no provider meets the criteria.
        provider = locationManager.getBestProvider(criteria, false);
        // The tracker is marked inactive until Start or Resume registers for updates.
        hasInitialized = false;
    }

    @Override
    public void init(Context context, LocationChangeListener lstn) {
        super.init(context, lstn);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setBearingRequired(true);
        criteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        provider = locationManager.getBestProvider(criteria, false);
        hasInitialized = false;
    }

    @Override
    public void Start() {
        // The flag is set before updates are registered, and then the base Start runs.
        hasInitialized = true;
        endSegment();
        super.Start();
    }

    @Override
    public void Stop() {
        // Updates are removed before the base Stop, so no further fixes arrive during the base
        // teardown.
        hasInitialized = false;
        clearCandidates();
        super.Stop();
    }

    @Override
    public void Pause() {
        hasInitialized = false;
        clearCandidates();
        super.Pause();
    }

    @Override
    public void Resume() {
        hasInitialized = true;
        endSegment();
        super.Resume();
    }

    private void clearCandidates() {
        resetCornering();
    }

    private void endSegment() {
        // Registers this object for fixes at least 500 ms apart, with a minimum distance of 0 so
        // that movement does not limit the update rate. init must have run first, or
        // locationManager is null.
        locationManager.requestLocationUpdates(provider, 500L, 0.0F, this);
    }

    private void resetCornering() {
        // Unregisters this object, which stops all platform updates for it.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // An attached listener takes priority; the base handling runs only when no listener is
        // set.
        if (listener != null && listener instanceof LocationChangeListener) {
            listener.onLocationChanged(location);
        } else {
            if (activity instanceof DrivingEventListener) {
                super.onLocationChanged(location);
            } else {
                // With neither a listener nor a DrivingEventListener activity, nothing can consume
                // the fix, so updates are turned off.
                Stop();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
