/*
 * Models one scored event on a trip segment, with local row ids and server ids for the event, its
 * trip and its segment, a start and an end coordinate pair, an event type and a score. Coordinates
 * are kept as raw doubles for JSON and wrapped lazily in Location objects. The getters build a
 * Location when none is set and a coordinate is nonzero, and the setters copy a Location's
 * coordinates back into the doubles. getContentValues turns the event into a column map, and
 * writeToParcel and the Parcel constructor carry it through a Parcel in one fixed order.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SegmentEvent implements Parcelable {

    /**
     * Local ids are plain ints, while server ids are longs filled from the JSON Id, TripId and
     * SegmentId.
     */
    private int localId;

    @SerializedName("Id")
    private long serverId;

    private int localTripId;

    @SerializedName("TripId")
    private long serverTripId;

    private int localSegmentId;

    @SerializedName("SegmentId")
    private long serverSegmentId;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("EndLatitude")
    private double endLatitude;

    @SerializedName("EndLongitude")
    private double endLongitude;

    @SerializedName("Event")
    private EnumTypes.EventType eventType;

    @SerializedName("Score")
    private int score;

    @Expose(serialize = false, deserialize = false)
    private Location location;

    @Expose(serialize = false, deserialize = false)
    private Location endLocation;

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

    public long getLocalSegmentId() {
        return localSegmentId;
    }

    public void setLocalSegmentId(int localSegmentId) {
        this.localSegmentId = localSegmentId;
    }

    public long getServerSegmentId() {
        return serverSegmentId;
    }

    public void setServerSegmentId(long serverSegmentId) {
        this.serverSegmentId = serverSegmentId;
    }

    public Location getLocation() {
        // A point at exactly (0, 0) counts as no location, so this returns null until a coordinate
        // is set. Once built, the Location is cached and later calls return the same object.
        if (location == null && (latitude != 0 || longitude != 0)) {
            location = new Location(latitude, longitude);
        }

        return location;
    }

    public void setLocation(Location location) {
        // Passing null clears the cached Location but keeps the old latitude and longitude, so the
        // next getLocation call rebuilds it from them when they are nonzero.
        this.location = location;

        // Update properties as well when setting Location
        if (location != null){
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }

    public Location getEndLocation() {

        if (endLocation == null && (endLatitude != 0 || endLongitude != 0)) {
            endLocation = new Location(endLatitude, endLongitude);
        }

        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;

        if (this.endLocation != null){
            endLatitude = this.endLocation.getLatitude();
            endLongitude = this.endLocation.getLongitude();
        }
    }

    public EnumTypes.EventType getEventType() {
        return eventType;
    }

    public void setEventType(EnumTypes.EventType eventType) {
        this.eventType = eventType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocalTripId() {
        return localTripId;
    }

    public void setLocalTripId(int localTripId) {
        this.localTripId = localTripId;
    }

    public long getServerTripId() {
        return serverTripId;
    }

    public void setServerTripId(long serverTripId) {
        this.serverTripId = serverTripId;
    }

    public SegmentEvent() {
    }

    public static final Parcelable.Creator<SegmentEvent> CREATOR = new SegmentEventCreator();

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // TripId and SegmentId take the local ids, while ServerTripId and ServerSegmentId take the
        // server ones. localId is not put, and the coordinate columns are left out entirely when
        // the matching Location is null.
        contentValues.put("ServerId", serverId);
        contentValues.put("TripId", localTripId);
        contentValues.put("ServerTripId", serverTripId);
        contentValues.put("SegmentId", localSegmentId);
        contentValues.put("ServerSegmentId", serverSegmentId);

        Location eventLocation = getLocation();
        if (eventLocation != null) {
            contentValues.put("Latitude", eventLocation.getLatitude());
            contentValues.put("Longitude", eventLocation.getLongitude());
        }

        Location endLocation = getEndLocation();
        if (endLocation != null) {
            contentValues.put("EndLatitude", endLocation.getLatitude());
            contentValues.put("EndLongitude", endLocation.getLongitude());
        }

        // Stores the enum's int value, the same number writeToParcel writes.
        contentValues.put("EventId", eventType.getValue());
        contentValues.put("Score", score);

        return contentValues;
    }

    public SegmentEvent(int localSegmentId) {
        this.localSegmentId = localSegmentId;
    }

    SegmentEvent(Parcel in) {
        localId = in.readInt();
        localTripId = in.readInt();
        localSegmentId = in.readInt();
        serverId = in.readLong();
        serverTripId = in.readLong();
        serverSegmentId = in.readLong();

        // Going through setLocation refills latitude and longitude from the parceled Location. A
        // null Location leaves them at 0, which getLocation then reads as no location.
        setLocation(in.<Location>readParcelable(Location.class.getClassLoader()));
        // Turns the int written by getValue back into the enum through EventType.valueOf(int).
        eventType = EnumTypes.EventType.valueOf(in.readInt());
        score = in.readInt();

        setEndLocation(in.<Location>readParcelable(Location.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must match SegmentEvent(Parcel): three ints, three longs, the start Location, the event
        // type value, the score, then the end Location.
        dest.writeInt(localId);
        dest.writeInt(localTripId);
        dest.writeInt(localSegmentId);
        dest.writeLong(serverId);
        dest.writeLong(serverTripId);
        dest.writeLong(serverSegmentId);

        dest.writeParcelable(getLocation(), flags);
        dest.writeInt(eventType.getValue());
        dest.writeInt(score);
        dest.writeParcelable(getEndLocation(), flags);
    }

}
