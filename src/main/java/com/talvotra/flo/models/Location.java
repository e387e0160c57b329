package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

/**
 * The app's own coordinate: a latitude and longitude pair. Parcelable for Intent extras and the
 * models that parcel it, and Serializable because the Serializable TripPoint holds one.
 */
public class Location implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<Location> CREATOR = new LocationCreator();

    private double latitude;

    private double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Keeps only the coordinates of a platform fix.
     */
    public Location(android.location.Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    /**
     * Reads in writeToParcel's order: latitude, then longitude.
     */
    Location(Parcel source) {
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * "lat,lng" with a dot as the decimal mark, as a query parameter takes it.
     */
    public String getLatLng() {
        return String.format(Locale.US, "%s,%s", Double.toString(latitude), Double.toString(longitude));
    }

    /**
     * A platform Location with these coordinates and an empty provider, for bearingTo and
     * distanceTo.
     */
    public android.location.Location getNativeLocation() {
        android.location.Location location = new android.location.Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
