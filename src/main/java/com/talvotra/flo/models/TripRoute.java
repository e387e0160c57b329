/*
 * Holds one recorded point of a trip: ids for the point, its trip and its segment, a timestamp, a
 * position, speed, acceleration and bearing. Gson fills it through the @SerializedName keys,
 * writeToParcel and the Parcel constructor copy it between Android components, and
 * getContentValues turns it into a database row. The position exists in two forms, a Location
 * object and raw latitude/longitude fields. setLocation copies the object into the raw fields, and
 * getLocation builds the object from them on first use, so either side can be set first.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TripRoute implements Parcelable {
    private int localId;
    @SerializedName("id")
    private long serverId;
    private int tripId;
    @SerializedName("TripId")
    private long serverTripId;
    private int segmentId;
    @SerializedName("SegmentId")
    private long serverSegmentId;
    @SerializedName("Timestamp")
    private Date timeStamp;
    /**
     * Raw coordinates that Gson fills directly. They stay in step with location only through
     * setLocation and getLocation.
     */
    @SerializedName("Latitude")
    private double latitude;
    @SerializedName("Longitude")
    private double longitude;
    @SerializedName("Speed")
    private float speed;
    @SerializedName("Acceleration")
    private float acceleration;
    @SerializedName("Bearing")
    private double bearing;

    private Location location;

    public TripRoute() {

    }

    public TripRoute(int tripId) {
        this.tripId = tripId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other. The timestamp is rebuilt from its millisecond value. setLocation also
     * refills latitude and longitude, and when the parcelled location is null both stay 0.
     */
    public TripRoute(Parcel src) {
        localId = src.readInt();
        serverId = src.readLong();
        tripId = src.readInt();
        serverTripId = src.readLong();
        segmentId = src.readInt();
        serverSegmentId = src.readLong();
        timeStamp = new Date(src.readLong());
        setLocation((Location) src.readParcelable(Location.class.getClassLoader()));
        speed = src.readFloat();
        acceleration = src.readFloat();
        bearing = src.readDouble();
    }

    public static final Creator<TripRoute> CREATOR = new TripRouteCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeLong(serverId);
        dest.writeInt(tripId);
        dest.writeLong(serverTripId);
        dest.writeInt(segmentId);
        dest.writeLong(serverSegmentId);
        dest.writeLong(timeStamp.getTime());
        // Goes through getLocation(), so coordinates that exist only as latitude/longitude are
        // parcelled too.
        dest.writeParcelable(getLocation(), flags);
        dest.writeFloat(speed);
        dest.writeFloat(acceleration);
        dest.writeDouble(bearing);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public long getServerTripId() {
        return serverTripId;
    }

    public void setServerTripId(long serverTripId) {
        this.serverTripId = serverTripId;
    }

    /**
     * Never returns null. A missing timestamp yields a new Date of the current moment on each
     * call, which is not stored, so two calls can give different times.
     */
    public Date getTimeStamp() {
        return timeStamp == null ? new Date() : timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds the Location from the raw fields once and caches it. A point at exactly latitude 0
     * and longitude 0 counts as no position and returns null, while latitude 0 with longitude 12.5
     * still yields a Location.
     */
    public Location getLocation() {
        if (location == null && (latitude != 0 || longitude != 0)) {
            location = new Location(latitude, longitude);
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        if (this.location != null) {
            this.latitude = this.location.getLatitude();
            this.longitude = this.location.getLongitude();
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(int segmentId) {
        this.segmentId = segmentId;
    }

    public long getServerSegmentId() {
        return serverSegmentId;
    }

    public void setServerSegmentId(long serverSegmentId) {
        this.serverSegmentId = serverSegmentId;
    }

    /**
     * Maps the point to column values and leaves localId out. Latitude and Longitude are added
     * only when getLocation returns non-null, so a point at 0,0 gets no coordinate columns.
     */
    public ContentValues getContentValues() {
        ContentValues vals = new ContentValues();
        vals.put("ServerId", serverId);
        vals.put("TripId", tripId);
        vals.put("ServerTripId", serverTripId);
        vals.put("SegmentId", segmentId);
        vals.put("ServerSegmentId", serverSegmentId);
        vals.put("Timestamp", timeStamp.getTime());
        Location loc = getLocation();
        if (loc != null) {
            vals.put("Latitude", loc.getLatitude());
            vals.put("Longitude", loc.getLongitude());
        }
        vals.put("Speed", speed);
        vals.put("Acceleration", acceleration);
        vals.put("Bearing", bearing);
        return vals;
    }
}
