package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's PolylineOptions: the stand-in map draws no line, so points, width,
 * colour and geodesic flag are taken and dropped.
 */
public final class PolylineOptions {

    public PolylineOptions add(LatLng point) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
