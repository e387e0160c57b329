/*
 * A single callback that receives the Google Maps LatLng of a clicked map point.
 */
package com.talvotra.flo.commonhelpers;

import com.google.android.gms.maps.model.LatLng;

public interface MapClickListener {
    void onMapClick(LatLng latLng);
}
