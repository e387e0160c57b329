package com.talvotra.flo.testsupport;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The location manager as a device gives it to this app, which targets SDK 20: Android blocks the
 * GpsStatus listener only for apps that target SDK 31 or later, while Robolectric's shadow blocks it
 * on every SDK above 30. Registered listeners get no status, as under Robolectric no satellite is
 * seen.
 */
@Implements(LocationManager.class)
public class LocationManagerForTarget20 extends ShadowLocationManager {

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
