package com.google.android.gms.maps;

/**
 * Stand-in for the Maps API's UiSettings: the stand-in map has no gestures or controls, so the
 * switches are taken and dropped.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
