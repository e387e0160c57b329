package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's Polyline: a line kept by the stand-in GoogleMap (nothing reads its
 * points or style).
 */
public final class Polyline {

    public Polyline(PolylineOptions options) {
    }
}
