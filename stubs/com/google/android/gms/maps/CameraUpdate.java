package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the Maps API's CameraUpdate: turns the current camera position (and the map's size
 * in pixels, 0 when unknown) into the new one.
 */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx);
}
