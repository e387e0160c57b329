/*
 * Describes one stretch of a trip: its start and end kilometre marks and positions, its road type,
 * its score, and the route points and events recorded on it. Gson fills it through the
 * @SerializedName keys, writeToParcel and the Parcel constructor copy it between Android
 * components, and getContentValues turns it into a database row. The start and end positions each
 * exist as a Location plus raw latitude/longitude, kept in step by the setters and by getters that
 * build the Location from the raw fields on first use. The no-argument and trip-id constructors
 * set the road type to City, so the methods that call segmentTypeId.getValue() find a value there.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.analysis.RoadType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripSegment implements Parcelable {
    /**
     * These are public and non-final, so any code can change these values for every TripSegment at
     * once.
     */
    public static float segmentCityDistance = 2f;
    public static float segmentBetweenCitiesDistance = 5f;
    public static float segmentHighwayDistance = 10f;

    /**
     * Plain int codes kept beside the RoadType field. The methods below store and parcel the road
     * type through RoadType.getValue() and not through these constants.
     */
    public static final int SEGMENT_TYPE_CITY = 1;
    public static final int SEGMENT_TYPE_BETWEEN_CITY = 2;
    public static final int SEGMENT_TYPE_HIGHWAY = 3;

    public static final int SEGMENT_CITY_MAX_AVG_SPEED_KMPS = 50;
    public static final int SEGMENT_BETWEEN_CITY_MAX_AVG_SPEED_KMPS = 80;

    private int localTripId;
    private int localId;
    @SerializedName("Id")
    private long serverId;
    @SerializedName("TripId")
    private long serverTripId;
    /**
     * Set to RoadType.City by the no-argument and trip-id constructors. The Parcel constructor
     * reads it back from its stored int instead.
     */
    @SerializedName("SegmentType")
    private RoadType segmentTypeId;
    @SerializedName("StartKm")
    private float startKMS;
    @SerializedName("EndKm")
    private float endKMS;
    @SerializedName("StartLatitude")
    private double startLatitude;
    @SerializedName("StartLongitude")
    private double startLongitude;
    @Expose(serialize = false, deserialize = false)
    private Location startLocation;
    /**
     * Zero means no end position yet: getEndLocation returns null while both end coordinates are
     * 0.
     */
    @SerializedName("EndLatitude")
    private double endLatitude = 0;
    @SerializedName("EndLongitude")
    private double endLongitude = 0;
    @Expose(serialize = false, deserialize = false)
    private Location endLocation;
    @SerializedName("Score")
    private int score;
    @SerializedName("SegmentRoutes")
    private TripRoute[] segmentRoute;
    @SerializedName("SegmentEvents")
    private SegmentEvent[] segmentEvents;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getLocalTripId() {
        return localTripId;
    }

    public void setLocalTripId(int localTripId) {
        this.localTripId = localTripId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public RoadType getSegmentTypeId() {
        return segmentTypeId;
    }

    public void setSegmentTypeId(RoadType segmentTypeId) {
        this.segmentTypeId = segmentTypeId;
    }

    public float getStartKMS() {
        return startKMS;
    }

    public void setStartKMS(float startKMS) {
        this.startKMS = startKMS;
    }

    public float getEndKMS() {
        return endKMS;
    }

    public void setEndKMS(float endKMS) {
        this.endKMS = endKMS;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getServerTripId() {
        return serverTripId;
    }

    public void setServerTripId(long serverTripId) {
        this.serverTripId = serverTripId;
    }

    /**
     * Package-private, unlike its setter. Builds the start Location from the raw fields once and
     * caches it, and start coordinates of exactly 0,0 give null.
     */
    Location getStartLocation() {
        if (startLocation == null && (startLatitude != 0 || startLongitude != 0)) {
            startLocation = new Location(startLatitude, startLongitude);
        }
        return startLocation;
    }

    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
        if (this.startLocation != null) {
            this.startLatitude = this.startLocation.getLatitude();
            this.startLongitude = this.startLocation.getLongitude();
        }
    }

    Location getEndLocation() {
        if (endLocation == null && (endLatitude != 0 || endLongitude != 0)) {
            endLocation = new Location(endLatitude, endLongitude);
        }
        return endLocation;
    }

    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
        if (this.endLocation != null) {
            this.endLatitude = this.endLocation.getLatitude();
            this.endLongitude = this.endLocation.getLongitude();
        }
    }

    public TripRoute[] getSegmentRoute() {
        return segmentRoute;
    }

    public void setSegmentRoute(TripRoute[] segmentRoute) {
        this.segmentRoute = segmentRoute;
    }

    public SegmentEvent[] getSegmentEvents() {
        return segmentEvents;
    }

    public void setSegmentEvents(SegmentEvent[] segmentEvents) {
        this.segmentEvents = segmentEvents;
    }

    /**
     * Stores localTripId under the TripId column and the road type as its int value. The start and
     * end column pairs are each added only when that Location is non-null, so a segment whose end
     * is still 0,0 gets no EndLatitude or EndLongitude entry.
     */
    public ContentValues getContentValues() {
        ContentValues vals = new ContentValues();
        vals.put("ServerId", serverId);
        vals.put("TripId", localTripId);
        vals.put("SegmentTypeId", segmentTypeId.getValue());
        vals.put("ServerTripId", serverTripId);
        vals.put("StartKMS", startKMS);
        vals.put("EndKMS", endKMS);
        vals.put("Score", score);
        Location startLocation = getStartLocation();
        if (startLocation != null) {
            vals.put("StartLatitude", startLocation.getLatitude());
            vals.put("StartLongitude", startLocation.getLongitude());
        }

        Location endLocation = getEndLocation();
        if (endLocation != null) {
            vals.put("EndLatitude", endLocation.getLatitude());
            vals.put("EndLongitude", endLocation.getLongitude());
        }

        return vals;
    }

    public TripSegment() {
        endLatitude = 0;
        endLongitude = 0;
        segmentTypeId = RoadType.City;
    }

    /**
     * this() already sets City, and the assignment below repeats it.
     */
    public TripSegment(int localTripId) {
        this();
        this.localTripId = localTripId;
        this.segmentTypeId = RoadType.City;
    }

    /**
     * Reads in the same order writeToParcel writes, with matching types. The road type is rebuilt
     * from its int by RoadType.valueOf, and the two location setters also refill the raw start and
     * end coordinates.
     */
    public TripSegment(Parcel src) {
        localId = src.readInt();
        localTripId = src.readInt();
        segmentTypeId = RoadType.valueOf(src.readInt());
        serverId = src.readLong();
        serverTripId = src.readLong();
        startKMS = src.readFloat();
        endKMS = src.readFloat();
        score = src.readInt();
        setStartLocation((Location) src.readParcelable(Location.class.getClassLoader()));
        setEndLocation((Location) src.readParcelable(Location.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripSegment> CREATOR = new TripSegmentCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(localTripId);
        dest.writeInt(segmentTypeId.getValue());
        dest.writeLong(serverId);
        dest.writeLong(serverTripId);
        dest.writeFloat(startKMS);
        dest.writeFloat(endKMS);
        dest.writeInt(score);
        // Writes through the getters, so coordinates set only as latitude/longitude are
        // parcelled as well.
        dest.writeParcelable(getStartLocation(), flags);
        dest.writeParcelable(getEndLocation(), flags);
    }
}
