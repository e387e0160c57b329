/*
 * A single callback that receives platform android.location.Location updates, not the app's own
 * Location model.
 */
package com.talvotra.flo.commonhelpers;

public interface LocationChangeListener {
    void onLocationChanged(android.location.Location location);
}
