/*
 * Models one scored event on a trip: a local id and a server id, the local and server trip ids,
 * start and end coordinates, a numeric event id and a score. As in SegmentEvent, coordinates live
 * as doubles for JSON and are wrapped on demand in cached Location objects, and the setters write
 * a Location's coordinates back into the doubles. getContentValues maps the event to storage
 * columns, and writeToParcel with the Parcel constructor carries it through a Parcel in one fixed
 * order.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripEvent implements Parcelable {

    private int localId;

    @SerializedName("id")
    private long serverId;

    private int localTripId;

    @SerializedName("TripId")
    private long serverTripId;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("EndLatitude")
    private double endLatitude;

    @SerializedName("EndLongitude")
    private double endLongitude;

    /**
     * Kept as a raw int rather than an enum, and stored and parceled unchanged.
     */
    @SerializedName("EventId")
    private int eventId;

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

    /**
     * Widens the int local trip id to a long, although the setter still takes an int.
     */
    public long getLocalTripId() {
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

    public Location getLocation() {
        // Returns null while both coordinates are 0, then builds the Location once and reuses it
        // on later calls.
        if (location == null && (latitude != 0 || longitude != 0)) {
            location = new Location(latitude, longitude);
        }

        return location;
    }

    public void setLocation(Location location) {
        this.location = location;

        // Update properties as well when setting Location
        if (location != null){
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }

    /**
     * Package-private, unlike getLocation; an end point at (0, 0) is reported as no end location.
     */
    Location getEndLocation() {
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

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public TripEvent() {
    }

    public static final Parcelable.Creator<TripEvent> CREATOR = new TripEventCreator();

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // TripId holds the local trip id and ServerTripId the server one, and localId is not put.
        // Each coordinate pair is skipped when its Location is null, so an event at (0, 0) gets no
        // Latitude or Longitude column.
        contentValues.put("ServerId", serverId);
        contentValues.put("TripId", localTripId);
        contentValues.put("ServerTripId", serverTripId);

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

        contentValues.put("EventId", eventId);
        contentValues.put("Score", score);

        return contentValues;
    }

    public TripEvent(int localTripId) {
        this.localTripId = localTripId;
    }

    public TripEvent(Parcel in) {
        localId = in.readInt();
        localTripId = in.readInt();
        serverId = in.readLong();
        serverTripId = in.readLong();
        // setLocation refreshes latitude and longitude from the Location just read; a null one
        // leaves them at 0.
        setLocation(in.<Location>readParcelable(Location.class.getClassLoader()));
        eventId = in.readInt();
        score = in.readInt();
        setEndLocation(in.<Location>readParcelable(Location.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This is the layout TripEvent(Parcel) reads back: two ints, two longs, the start
        // Location, the event id, the score, then the end Location. Both methods must change
        // together.
        dest.writeInt(localId);
        dest.writeInt(localTripId);
        dest.writeLong(serverId);
        dest.writeLong(serverTripId);

        dest.writeParcelable(getLocation(), flags);
        dest.writeInt(eventId);

        dest.writeInt(score);

        dest.writeParcelable(getEndLocation(), flags);
    }
}
