/*
 * Keeps DriveService.gpsService in step with the bound GPS service: on connect it stores the
 * service that the local binder exposes, and on disconnect it sets the field back to null.
 */
package com.talvotra.flo.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DriveServiceConnection implements ServiceConnection{

    private final DriveService service;

    DriveServiceConnection(DriveService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast throws ClassCastException if the binder is not a
        // GPSChangeListenerService.LocalBinder.
        service.gpsService = ((GPSChangeListenerService.LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        service.gpsService = null;
    }
}
