/*
 * Holds one recorded trip and converts it between three forms: Gson JSON through the
 * @SerializedName keys, an Android Parcel, and a ContentValues row. Start and end points are kept
 * twice, as a cached Location and as raw latitude/longitude doubles. The setters copy a Location's
 * coordinates into the doubles, and the getters lazily rebuild a Location from the doubles when
 * only those were filled. The Parcel constructor must read in exactly the order writeToParcel
 * writes. Both write or read the end-of-trip block only when the status string names a completed
 * or short trip, so set status before parceling.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Represents a trip recorded by a user.
 * Trips may be associated with a favorite start and/or end location.
 */
public class Trip implements Parcelable {


    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_FINISHED = 2;
    /**
     * Indicates that the trip already finished, but is a very short trip.
     */
    public static final int STATUS_SMALL_TRIP = 3;
    public static final int STATUS_DELETED = 10;

    /**
     * Required by Parcelable; createFromParcel hands the Parcel to the Parcel constructor, which
     * reads the fields back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Trip> CREATOR = new Parcelable.Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel source) {
            return new Trip(source);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    /**
     * Server-side identifier, exposed through getServerId/setServerId and stored in the ServerId
     * column.
     */
    @SerializedName("Id")
    private long id;

    /**
     * Local row identifier; it is parceled and copied but never put into the ContentValues built
     * by getContentValues.
     */
    private int localId;

    /**
     * Set from JSON or through its accessors; the parcel and ContentValues conversions do not
     * include it.
     */
    @SerializedName("UserId")
    private int userId;

    /**
     * Free-form string that is matched against EnumTypes.TripStatus names; it decides both the
     * parcel layout and which columns getContentValues fills.
     */
    @SerializedName("Status")
    private String status;

    @SerializedName("CreatedOn")
    private Date createdOn;

    /**
     * UTC time offset of the trip's timezone. Used to show start/end time of the trip in its local time.
     */
    @SerializedName("timezoneoffset")
    private int timezoneOffset;

    /**
     * JSON key RecordingForegroundTime, stored under the InForegroundSeconds column.
     */
    @SerializedName("RecordingForegroundTime")
    private double foregroundSeconds;

    @SerializedName("StartTime")
    private Date startTime;

    @SerializedName("EndTime")
    private Date endTime;

    @SerializedName("LastModified")
    private Date lastModified;

    @SerializedName("AverageSpeedInKm")
    private float averageSpeed;

    @SerializedName("MaxSpeedInKm")
    private float maxSpeed;

    /**
     * Raw start coordinates, filled by JSON or by setStartLocation. getStartLocation treats the
     * pair 0.0/0.0 as no location, while a pair such as 0.0/12.5 still produces a Location.
     */
    @SerializedName("StartLatitude")
    private double startLatitude;

    @SerializedName("StartLongitude")
    private double startLongitude;

    @SerializedName("StartLocationStreet")
    private String startLocationStreet;

    @SerializedName("StartLocationCity")
    private String startLocationCity;

    @SerializedName("EndLatitude")
    private double endLatitude;

    @SerializedName("EndLongitude")
    private double endLongitude;

    @SerializedName("EndLocationStreet")
    private String endLocationStreet;

    @SerializedName("EndLocationCity")
    private String endLocationCity;

    @Expose(serialize = false, deserialize = false)
    private Location startLocation;

    @Expose(serialize = false, deserialize = false)
    private Location endLocation;

    @SerializedName("DistanceTravelledInKm")
    private float distanceTravelled;

    @SerializedName("TotalScore")
    private int totalScore;

    @SerializedName("TripScore")
    private int tripScore;

    @SerializedName("Note")
    private String note;

    @SerializedName("NotMyTrip")
    private boolean notMyTrip;

    /**
     * Kept apart from the deleted status value; parceled, copied and stored in the IsDeleted
     * column.
     */
    @Expose(serialize = false, deserialize = false)
    private boolean isDeleted;

    @SerializedName("UniqueId")
    private String uniqueId;

    @SerializedName("Goal")
    private int goal;

    @SerializedName("UOM")
    private int unitOfMeasurement;

    /**
     * Local id of the favorite location at the trip start, returned by getStartFavoriteLocationId;
     * the server-side id is held separately below.
     */
    @Expose(serialize = false, deserialize = false)
    private int startFavoriteLocationLocalId;

    @Expose(serialize = false, deserialize = false)
    private int endFavoriteLocationLocalId;

    @SerializedName("StartFavoriteLocationId")
    private long startFavoriteLocationServerId;

    @SerializedName("EndFavoriteLocationId")
    private long endFavoriteLocationServerId;

    @SerializedName("CarId")
    private String carID;

    /**
     * Parceled as a typed array with TripTag.CREATOR; it is not part of the ContentValues row.
     */
    @SerializedName("TripTags")
    private TripTag[] tripTags;

    public Trip() {
    }

    /**
     * Copies field by field. Date, Location and tripTags references are shared with refTrip rather
     * than duplicated, so mutating a shared Date changes both trips.
     */
    public Trip(Trip refTrip) {
        this.localId = refTrip.localId;
        this.id = refTrip.id;
        this.notMyTrip = refTrip.notMyTrip;
        this.status = refTrip.status;
        this.goal = refTrip.goal;
        this.unitOfMeasurement = refTrip.unitOfMeasurement;
        this.createdOn = refTrip.createdOn;
        this.timezoneOffset = refTrip.timezoneOffset;
        this.foregroundSeconds = refTrip.foregroundSeconds;
        this.startTime = refTrip.startTime;

        // Going through the setter also copies the Location's coordinates into this trip's raw
        // latitude/longitude fields.
        this.setStartLocation(refTrip.startLocation);
        this.setStartLocationStreet(refTrip.startLocationStreet);
        this.setStartLocationCity(refTrip.startLocationCity);
        this.setEndLocation(refTrip.endLocation);
        this.setEndLocationStreet(refTrip.endLocationStreet);
        this.setEndLocationCity(refTrip.endLocationCity);
        this.setIsDeleted(refTrip.isDeleted);

        this.endTime = refTrip.endTime;
        this.averageSpeed = refTrip.averageSpeed;
        this.maxSpeed = refTrip.maxSpeed;
        this.lastModified = refTrip.lastModified;
        this.distanceTravelled = refTrip.distanceTravelled;
        this.totalScore = refTrip.totalScore;
        this.tripScore = refTrip.tripScore;
        this.note = refTrip.note;
        this.uniqueId = refTrip.uniqueId;
        this.startFavoriteLocationLocalId = refTrip.startFavoriteLocationLocalId;
        this.endFavoriteLocationLocalId = refTrip.endFavoriteLocationLocalId;
        this.startFavoriteLocationServerId = refTrip.startFavoriteLocationServerId;
        this.endFavoriteLocationServerId = refTrip.endFavoriteLocationServerId;
        this.carID = refTrip.carID;

        this.tripTags = refTrip.tripTags;
    }

    /**
     * Reads exactly the sequence writeToParcel writes; reordering, adding or removing a read
     * without the matching write shifts every later field.
     */
    public Trip(Parcel in) {
        this.localId = in.readInt();
        this.id = in.readLong();
        // Flags are stored as bytes, and only the value 1 reads back as true.
        this.notMyTrip = in.readByte() == 1;
        this.isDeleted = in.readByte() == 1;
        this.note = in.readString();
        this.uniqueId = in.readString();
        this.status = in.readString();
        this.goal = in.readInt();
        this.unitOfMeasurement = in.readInt();
        long createdOnStamp = in.readLong();
        // Unlike startTime, a stored 0 is not mapped back to null, so a trip parceled without
        // createdOn comes back with new Date(0).
        this.createdOn = new Date(createdOnStamp);
        this.timezoneOffset = in.readInt();
        this.foregroundSeconds = in.readDouble();
        long startTimeStamp = in.readLong();
        // writeToParcel stores a null start time as 0, and this maps 0 back to null.
        this.startTime = startTimeStamp != 0 ? new Date(startTimeStamp) : null;
        // The Location class loader is needed to unparcel the nested Location; the setter then
        // refreshes the raw start coordinates.
        this.setStartLocation((Location) in.readParcelable(Location.class.getClassLoader()));
        this.setStartLocationStreet(in.readString());
        this.setStartLocationCity(in.readString());
        this.setStartFavoriteLocationId(in.readInt());
        this.setStartFavoriteLocationServerId(in.readLong());

        // Must use the same status test as writeToParcel. For any other status the end block is
        // absent from the parcel, and these fields keep their defaults of null or 0.
        if (EnumTypes.TripStatus.TYPE_COMPLETED.equalsName(status) ||
                EnumTypes.TripStatus.TYPE_SHORT_TRIP.equalsName(status)) {

            this.setEndLocation((Location) in.readParcelable(Location.class.getClassLoader()));
            this.setEndLocationStreet(in.readString());
            this.setEndLocationCity(in.readString());
            this.setEndFavoriteLocationId(in.readInt());
            this.setEndFavoriteLocationServerId(in.readLong());

            // Both dates are always non-null after reading, because writeToParcel substitutes the
            // current time for a missing lastModified.
            this.endTime = new Date(in.readLong());
            this.averageSpeed = in.readFloat();
            this.maxSpeed = in.readFloat();
            this.lastModified = new Date(in.readLong());
            this.distanceTravelled = in.readFloat();
            this.totalScore = in.readInt();
            this.tripScore = in.readInt();
        }

        this.carID = in.readString();

        // Mirrors writeTypedArray; Android's Parcel returns null here when a null array was
        // written.
        this.tripTags = in.createTypedArray(TripTag.CREATOR);
    }

    /**
     * Assigns the Location fields directly, leaving the raw coordinates at 0. getStartLocation and
     * getEndLocation still return these objects, because they rebuild only when the field is null.
     */
    public Trip(Date createdOn, Date startTime, Date endTime, Location startLocation, Location endLocation) {
        this.createdOn = createdOn;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startLocation = startLocation;
        this.endLocation = endLocation;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The write order here is the contract read back by the Parcel constructor.
        parcel.writeInt(localId);
        parcel.writeLong(id);
        parcel.writeByte((byte) (notMyTrip ? 1 : 0));
        parcel.writeByte((byte) (isDeleted ? 1 : 0));
        parcel.writeString(note);
        parcel.writeString(uniqueId);
        parcel.writeString(status);
        parcel.writeInt(goal);
        parcel.writeInt(unitOfMeasurement);

        // A missing createdOn is written as 0, which reads back as the epoch Date rather than
        // null.
        if (createdOn != null) {
            parcel.writeLong(createdOn.getTime());
        } else {
            parcel.writeLong(0);
        }
        parcel.writeInt(timezoneOffset);
        parcel.writeDouble(foregroundSeconds);
        // A null start time is written as 0 and read back as null.
        parcel.writeLong(startTime != null ? startTime.getTime() : 0);
        // Uses the getter so that a trip known only by its raw coordinates, for example from JSON,
        // still parcels a Location.
        parcel.writeParcelable(getStartLocation(), flags);
        parcel.writeString(startLocationStreet);
        parcel.writeString(startLocationCity);
        parcel.writeInt(startFavoriteLocationLocalId);
        parcel.writeLong(startFavoriteLocationServerId);

        // The end block is written only for completed or short trips, matching the read-side
        // condition.
        if (EnumTypes.TripStatus.TYPE_COMPLETED.equalsName(status) ||
                EnumTypes.TripStatus.TYPE_SHORT_TRIP.equalsName(status)) {

            parcel.writeParcelable(getEndLocation(), flags);
            parcel.writeString(endLocationStreet);
            parcel.writeString(endLocationCity);
            parcel.writeInt(endFavoriteLocationLocalId);
            parcel.writeLong(endFavoriteLocationServerId);
            // Has no null guard, so a completed or short trip must have an endTime before it is
            // parceled; otherwise getTime throws NullPointerException.
            parcel.writeLong(endTime.getTime());
            parcel.writeFloat(averageSpeed);
            parcel.writeFloat(maxSpeed);

            if (lastModified != null) {
                parcel.writeLong(lastModified.getTime());
            } else {
                // A missing lastModified is stamped with the current time, so the unparceled trip
                // carries the moment of writing.
                parcel.writeLong(System.currentTimeMillis());
            }
            parcel.writeFloat(distanceTravelled);
            parcel.writeInt(totalScore);
            parcel.writeInt(tripScore);
        }
        parcel.writeString(carID);
        // Android's Parcel writes a null array as a marker that createTypedArray turns back into
        // null.
        parcel.writeTypedArray(tripTags, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the id field, which holds the server identifier.
     */
    public long getServerId() {
        return id;
    }

    public void setServerId(long id) {
        this.id = id;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public int getTimezoneOffset() {
        return this.timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public double getForegroundSeconds() {
        return this.foregroundSeconds;
    }

    public void setForegroundSeconds(double foregroundSeconds) {
        this.foregroundSeconds = foregroundSeconds;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartLocationStreet() {
        return startLocationStreet;
    }

    public void setStartLocationStreet(String startLocationStreet) {
        this.startLocationStreet = startLocationStreet;
    }

    public String getEndLocationStreet() {
        return endLocationStreet;
    }

    public void setEndLocationStreet(String endLocationStreet) {
        this.endLocationStreet = endLocationStreet;
    }

    public String getStartLocationCity() {
        return startLocationCity;
    }

    public void setStartLocationCity(String startLocationCity) {
        this.startLocationCity = startLocationCity;
    }

    public String getEndLocationCity() {
        return endLocationCity;
    }

    public void setEndLocationCity(String endLocationCity) {
        this.endLocationCity = endLocationCity;
    }

    /**
     * Builds the Location once from the raw doubles and caches it. For example, startLatitude 48.1
     * and startLongitude 0.0 yields new Location(48.1, 0.0) on the first call, and later calls
     * return the same object.
     */
    public Location getStartLocation() {
        if (startLocation == null && (startLatitude != 0.0 || startLongitude != 0.0)) {
            startLocation = new Location(startLatitude, startLongitude);
        }
        return startLocation;
    }

    /**
     * Passing null clears the cached Location but leaves the old raw coordinates. The next
     * getStartLocation call then rebuilds a Location from them unless both are 0.0.
     */
    public void setStartLocation(Location startLocation) {
        this.startLocation = startLocation;
        if (startLocation != null) {
            this.startLatitude = startLocation.getLatitude();
            this.startLongitude = startLocation.getLongitude();
        }
    }

    /**
     * Same lazy rebuild as getStartLocation, using the end coordinates.
     */
    public Location getEndLocation() {
        if (endLocation == null && (endLatitude != 0.0 || endLongitude != 0.0)) {
            endLocation = new Location(endLatitude, endLongitude);
        }
        return endLocation;
    }

    /**
     * As with setStartLocation, null leaves the raw end coordinates in place for getEndLocation to
     * rebuild from.
     */
    public void setEndLocation(Location endLocation) {
        this.endLocation = endLocation;
        if (endLocation != null) {
            this.endLatitude = endLocation.getLatitude();
            this.endLongitude = endLocation.getLongitude();
        }
    }

    public float getDistanceTravelled() {
        return distanceTravelled;
    }

    public void setDistanceTravelled(float distanceTravelled) {
        this.distanceTravelled = distanceTravelled;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTripScore() {
        return tripScore;
    }

    public void setTripScore(int tripScore) {
        this.tripScore = tripScore;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isNotMyTrip() {
        return notMyTrip;
    }

    public void setNotMyTrip(boolean notMyTrip) {
        this.notMyTrip = notMyTrip;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getUnitOfMeasurement() {
        return unitOfMeasurement;
    }

    public void setUnitOfMeasurement(int unitOfMeasurement) {
        this.unitOfMeasurement = unitOfMeasurement;
    }

    /**
     * Returns the local favorite-location id; the server-side id comes from
     * getStartFavoriteLocationServerId.
     */
    public int getStartFavoriteLocationId() {
        return startFavoriteLocationLocalId;
    }

    public void setStartFavoriteLocationId(int startFavoriteLocationId) {
        this.startFavoriteLocationLocalId = startFavoriteLocationId;
    }

    public int getEndFavoriteLocationId() {
        return endFavoriteLocationLocalId;
    }

    public void setEndFavoriteLocationId(int endFavoriteLocationId) {
        this.endFavoriteLocationLocalId = endFavoriteLocationId;
    }

    public long getStartFavoriteLocationServerId() {
        return startFavoriteLocationServerId;
    }

    public void setStartFavoriteLocationServerId(long startFavoriteLocationServerId) {
        this.startFavoriteLocationServerId = startFavoriteLocationServerId;
    }

    public long getEndFavoriteLocationServerId() {
        return endFavoriteLocationServerId;
    }

    public void setEndFavoriteLocationServerId(long endFavoriteLocationServerId) {
        this.endFavoriteLocationServerId = endFavoriteLocationServerId;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public TripTag[] getTripTags() {
        return tripTags;
    }

    public void setTripTags(TripTag[] tripTags) {
        this.tripTags = tripTags;
    }

    /**
     * Builds a database row keyed by column names. The identity fields, LastModified and CarID are
     * always present, while the remaining trip columns are added only when status does not name
     * the unknown type. localId and userId are not included.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("ServerId", id);

        cv.put("NotMyTrip", notMyTrip);

        cv.put("IsDeleted", isDeleted);

        cv.put("Note", note);

        cv.put("UniqueId", uniqueId);

        cv.put("Goal", goal);

        // A null lastModified is replaced by the current time in the row, while the field itself
        // stays null.
        cv.put("LastModified", lastModified != null ?
                lastModified.getTime() : new Date().getTime());

        // Maps the status name to its stored TripStatus value. A status that matches none of the
        // listed names is stored as the unknown value but still gets the full column set.
        if (!EnumTypes.TripStatus.TYPE_UNKNOWN.equalsName(status)) {
            if (EnumTypes.TripStatus.TYPE_IN_PROGRESS.equalsName(status)) {
                cv.put("Status", EnumTypes.TripStatus.TYPE_IN_PROGRESS.getValue());
            } else if (EnumTypes.TripStatus.TYPE_COMPLETED.equalsName(status)) {
                cv.put("Status", EnumTypes.TripStatus.TYPE_COMPLETED.getValue());
            } else if (EnumTypes.TripStatus.TYPE_SHORT_TRIP.equalsName(status)) {
                cv.put("Status", EnumTypes.TripStatus.TYPE_SHORT_TRIP.getValue());
            } else if (EnumTypes.TripStatus.TYPE_DELETED.equalsName(status)) {
                cv.put("Status", EnumTypes.TripStatus.TYPE_DELETED.getValue());
            } else {
                cv.put("Status", EnumTypes.TripStatus.TYPE_UNKNOWN.getValue());
            }

            cv.put("DistanceTravelled", distanceTravelled);

            cv.put("TotalScore", totalScore);

            cv.put("TripScore", tripScore);

            // Null dates are omitted rather than written as 0, so those columns are left to
            // whatever the database supplies.
            if (createdOn != null) {
                cv.put("CreatedOn", createdOn.getTime());
            }

            if (startTime != null) {
                cv.put("StartTime", startTime.getTime());
            }

            cv.put("TimezoneOffset", timezoneOffset);

            cv.put("InForegroundSeconds", foregroundSeconds);

            // Calling the getter may create and cache a Location from the raw coordinates as a
            // side effect.
            Location startLoc = getStartLocation();
            if (startLoc != null) {
                cv.put("StartLatitude", startLoc.getLatitude());
                cv.put("StartLongitude", startLoc.getLongitude());
                // Street, city and both favorite-location ids are written only when a start point
                // exists; without one, those columns are omitted even if the fields hold values.
                cv.put("StartLocationStreet", startLocationStreet);
                cv.put("StartLocationCity", startLocationCity);
                cv.put("StartFavoriteLocationId", startFavoriteLocationLocalId);
                cv.put("StartFavoriteLocationServerId", startFavoriteLocationServerId);
            }

            Location endLoc = getEndLocation();
            // Same rule as the start block: the end details are written only alongside a known end
            // point.
            if (endLoc != null) {
                cv.put("EndLatitude", endLoc.getLatitude());
                cv.put("EndLongitude", endLoc.getLongitude());
                cv.put("EndLocationStreet", endLocationStreet);
                cv.put("EndLocationCity", endLocationCity);
                cv.put("EndFavoriteLocationId", endFavoriteLocationLocalId);
                cv.put("EndFavoriteLocationServerId", endFavoriteLocationServerId);
            }

            if (endTime != null) {
                cv.put("EndTime", endTime.getTime());
            }

            cv.put("AverageSpeed", averageSpeed);
            cv.put("MaxSpeed", maxSpeed);
            cv.put("UOM", unitOfMeasurement);
        }

        // Written regardless of status, so even a row for an unknown status carries the car id,
        // possibly null.
        cv.put("CarID", carID);

        return cv;
    }
}
