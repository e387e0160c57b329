package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's BitmapDescriptor: a marker image, which the stand-in map does not
 * draw.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
