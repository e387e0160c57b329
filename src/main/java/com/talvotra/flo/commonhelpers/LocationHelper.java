/*
 * Helpers that read the device's location settings, turn a model Location into a street address
 * through the Android Geocoder, and convert movement values. All methods are static and keep no
 * shared state; the Location-based methods take the app's own Location model, which wraps
 * latitude, longitude and a platform location. isGpsEnabled relies on getLocationMode when the GPS
 * provider is off.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.provider.Settings;

import com.talvotra.flo.models.Location;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class LocationHelper {

    /**
     * The GPS provider check runs first, so TYPE_GPS_ON is returned even in battery-saving mode
     * when that provider is on. Battery saving is reported only when GPS itself is off.
     */
    public static EnumTypes.GpsMode isGpsEnabled(Context context){
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            return EnumTypes.GpsMode.TYPE_GPS_ON;
        }

        if(getLocationMode(context) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING){
            return EnumTypes.GpsMode.TYPE_GPS_ON_BATTERY_SAVING;
        }

        return EnumTypes.GpsMode.TYPE_GPS_OFF;
    }

    public static int getLocationMode(Context context){

        // If the setting is missing, 0 is returned, which matches
        // Settings.Secure.LOCATION_MODE_OFF, so callers see it as location off.
        int locationMode = 0;

        try {

            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return locationMode;

    }

    public static String getLocationCity(Address address) {
        return address.getLocality();
    }

    public static String getLocationStreet(Address address) {

        String street = address.getSubLocality();

        // Falls back to the thoroughfare when there is no sub-locality. The result can still be
        // null if both are absent.
        if(street == null){
            street = address.getThoroughfare();
        }

        return street;
    }


    public static Address getLocationAddress(Context context, Location location) throws IOException {

        // A fixed US English locale keeps the address text in English whatever the device language
        // is.
        Locale locale = new Locale("en", "us");

        Geocoder geocoder = new Geocoder(context, locale);

        List<Address> addresses = geocoder.getFromLocation(location.getLatitude().doubleValue(), location.getLongitude().doubleValue(), 1);

        // Only the single best match is asked for. A null or empty result gives null, so callers
        // must check for it.
        return addresses!=null && addresses.size()>0 ? addresses.get(0) : null;

    }

    public static float getBearing(Location firstLocation, Location secondLocation){
        return firstLocation.getNativeLocation().bearingTo(secondLocation.getNativeLocation());
    }

    public static float getKmsPerHour(float metersPerSecond) {
        // 3.6 is 3600 seconds per hour divided by 1000 metres per km, so 10 m/s becomes 36 km/h.
        return 3.6F * metersPerSecond;
    }

}
