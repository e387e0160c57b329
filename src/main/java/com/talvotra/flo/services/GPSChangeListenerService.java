/*
 * Bound service that listens to the GPS provider and GPS status while it exists or is bound.
 * Enabling or disabling the provider is broadcast locally as a GpsMode under GPS_STATUS_CHANGED.
 * Each GPS status event recounts the satellites used in the current fix, which bound clients read
 * through LocalBinder. Location fixes are requested but ignored. locationManager doubles as the
 * flag for whether listeners are registered, so repeated start or stop calls do nothing extra.
 */
package com.talvotra.flo.services;

import android.app.Service;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.LocationHelper;

import java.util.Iterator;

public class GPSChangeListenerService extends Service implements GpsStatus.Listener, LocationListener {

    private final IBinder binder = new LocalBinder();
    private LocationManager locationManager;
    /**
     * Recomputed from scratch on each status event; it stays 0 until the first event arrives.
     */
    private int satelliteCount = 0;


    public GPSChangeListenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        startLocationUpdates();
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopLocationUpdates();
        super.onUnbind(intent);
        return true;
    }

    @Override
    public void onCreate() {
        startLocationUpdates();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
            locationManager = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and so registers the listeners again.
        return START_STICKY;
    }

    void startLocationUpdates() {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Fixes are limited to a minimum interval of 600000 ms and a minimum distance of 10 m;
            // provider enable and disable callbacks also arrive through this registration.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600000L, 10.0F, this);
            locationManager.addGpsStatusListener(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        broadcastGpsStatus(EnumTypes.GpsMode.TYPE_GPS_ON);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // When the helper reports location mode 2, the disabled GPS provider is broadcast as
        // battery saving rather than off.
        if (LocationHelper.getLocationMode(this) == 2) {
            broadcastGpsStatus(EnumTypes.GpsMode.TYPE_GPS_ON_BATTERY_SAVING);
        } else {
            broadcastGpsStatus(EnumTypes.GpsMode.TYPE_GPS_OFF);
        }

    }

    @Override
    public void onGpsStatusChanged(int event) {
        if (locationManager != null) {
            // Passing null lets the manager allocate a new GpsStatus object for the result.
            GpsStatus status = locationManager.getGpsStatus(null);
            if (status != null) {
                countUsedSatellites(status.getSatellites());
            }
        }
    }

    private void broadcastGpsStatus(EnumTypes.GpsMode status) {
        Intent intent = new Intent("GPS_STATUS_CHANGED");
        intent.putExtra("GPS_STATUS", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void countUsedSatellites(Iterable<GpsSatellite> satelliteArrayList) {
        Iterator satellites = satelliteArrayList.iterator();
        satelliteCount = 0;
        while (satellites.hasNext()) {
            if (((GpsSatellite) satellites.next()).usedInFix()) {
                satelliteCount++;
            }
        }
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    /**
     * Binder handed to clients that bind to this service.
     */
    public class LocalBinder extends Binder {
        public GPSChangeListenerService getService() {
            return GPSChangeListenerService.this;
        }
    }
}
