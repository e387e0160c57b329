package com.google.android.gms.maps;

/**
 * Stand-in for the Maps API's OnMapReadyCallback.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
