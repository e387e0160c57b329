package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' LocationListener: receives fused location updates.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
