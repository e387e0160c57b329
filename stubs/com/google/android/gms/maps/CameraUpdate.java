package com.google.android.gms.maps;

/**
 * Stand-in for the Maps API's CameraUpdate: the stand-in map draws nothing, so an update carries
 * nothing and moves no camera.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
