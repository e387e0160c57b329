/*
 * Links DriveActivity to the GPS service: on connection it unwraps the local binder and stores the
 * service in activity.gpsService, and on disconnection it sets that field back to null, so readers
 * of the field must allow for null.
 */
package com.talvotra.flo.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.talvotra.flo.services.GPSChangeListenerService;

class GpsServiceConnection implements ServiceConnection {
    final DriveActivity activity;

    GpsServiceConnection(DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        activity.gpsService = ((GPSChangeListenerService.LocalBinder) iBinder).getService();
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        activity.gpsService = null;
    }
}
