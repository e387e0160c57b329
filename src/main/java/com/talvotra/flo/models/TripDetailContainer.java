/*
 * Bundles a trip with its segments, its events, a segment count, an app version string, a device
 * id and an int id, under the lower-case JSON names in the SerializedName annotations.
 * writeToParcel and the Parcel constructor carry these through a Parcel in the same order. The two
 * arrays travel as Parcelable arrays and are copied back into typed arrays on reading.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TripDetailContainer implements Parcelable {

    @SerializedName("trip")
    private Trip trip;
    @SerializedName("tripSegments")
    private TripSegment[] tripSegments;
    @SerializedName("segmentCount")
    private long segmentCount;
    @SerializedName("tripEvents")
    private TripEvent[] tripEvents;
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("id")
    private int id;

    public TripDetailContainer() {
    }

    public TripDetailContainer(Trip trip) {
        setTrip(trip);
    }

    public TripEvent[] getTripEvents() {
        return tripEvents;
    }

    public void setTripEvents(TripEvent[] tripEvents) {
        this.tripEvents = tripEvents;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public TripSegment[] getTripSegments() {
        return tripSegments;
    }

    /**
     * segmentCount is stored on its own and is not computed from tripSegments, so the two can
     * differ unless the caller keeps them in step.
     */
    public long getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(long segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setTripSegments(TripSegment[] tripSegments) {
        this.tripSegments = tripSegments;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public TripDetailContainer(Parcel in) {
        id = in.readInt();
        trip = in.readParcelable(Trip.class.getClassLoader());
        segmentCount =  in.readLong();
        // readParcelableArray returns a Parcelable[], so copy into typed arrays
        Parcelable[] segments = in.readParcelableArray(TripSegment.class.getClassLoader());
        // A null array written by writeParcelableArray comes back null and stays null.
        // Arrays.copyOf throws ArrayStoreException if any element is not a TripSegment.
        tripSegments = segments == null ? null : Arrays.copyOf(segments, segments.length, TripSegment[].class);
        Parcelable[] events = in.readParcelableArray(TripEvent.class.getClassLoader());
        tripEvents = events == null ? null : Arrays.copyOf(events, events.length, TripEvent[].class);
        appVersion = in.readString();
        deviceId = in.readString();

    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class has no setter for id, so the value written is whatever Gson filled in, or 0.
        dest.writeInt(id);
        dest.writeParcelable(trip, flags);
        dest.writeLong(segmentCount);
        dest.writeParcelableArray(tripSegments,flags);
        dest.writeParcelableArray(tripEvents,flags);
        dest.writeString(appVersion);
        dest.writeString(deviceId);

    }

    public static final Parcelable.Creator<TripDetailContainer> CREATOR = new TripDetailContainerCreator();
}
