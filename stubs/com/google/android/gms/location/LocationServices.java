package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' LocationServices: the location API and its fused provider, which
 * hands on to Android's LocationManager.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API", true);
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
