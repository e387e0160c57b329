/*
 * Records a single user activity event: local and server ids, user and device-user ids, an event
 * id, a timestamp and a timezone offset. Gson fills it through the lowercase @SerializedName keys,
 * writeToParcel and readParcel copy it across Android components, and getContentValues builds a
 * database row. The nested UserActivityContainer wraps an array of these so they move as one
 * object, either as JSON next to an id or as a Parcel holding the array.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;

public class UserActivity implements Parcelable {
    private int localId;
    @SerializedName("id")
    private String serverId;
    /**
     * Starts at 0 until a setter or Gson assigns a value.
     */
    @SerializedName("userid")
    private long userId = 0;
    @SerializedName("deviceuserid")
    private String deviceUserId;
    @SerializedName("eventid")
    private int eventId;
    @SerializedName("timestamp")
    private Date timestamp;
    @SerializedName("timezoneoffset")
    private int timezoneOffset;


    public static final Creator<UserActivity> CREATOR = new UserActivityCreator();

    public UserActivity() {

    }

    /**
     * Package-private and delegates to readParcel, whose read order must mirror writeToParcel.
     */
    UserActivity(Parcel src) {
        readParcel(src);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcel reads back in this order, including deviceUserId before userId. The timestamp
     * goes out as milliseconds since the epoch.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeString(serverId);
        dest.writeString(deviceUserId);
        dest.writeLong(userId);
        dest.writeInt(eventId);
        dest.writeLong(timestamp.getTime());
        dest.writeInt(timezoneOffset);
    }

    private void readParcel(Parcel src) {
        localId = src.readInt();
        serverId = src.readString();
        deviceUserId = src.readString();
        userId = src.readLong();
        eventId = src.readInt();
        timestamp = new Date(src.readLong());
        timezoneOffset = src.readInt();
    }

    /**
     * Column keys reuse the JSON names, except for ServerId, and localId is left out.
     */
    public ContentValues getContentValues() {
        ContentValues vals = new ContentValues();
        vals.put("ServerId", serverId);
        vals.put("userid", userId);
        vals.put("deviceuserid", deviceUserId);
        vals.put("eventid", eventId);
        vals.put("timestamp", timestamp.getTime());
        vals.put("timezoneoffset", timezoneOffset);
        return vals;
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDeviceUserId() {
        return deviceUserId;
    }

    public void setDeviceUserId(String deviceUserId) {
        this.deviceUserId = deviceUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    /**
     * Groups an array of activities with a server id stored under the JSON key id.
     */
    public static class UserActivityContainer implements Parcelable {
        private static final String SERVER_ID = "id";
        @SerializedName(SERVER_ID)
        private long serverId;
        public UserActivity[] activities;

        public static final Creator<UserActivityContainer> CREATOR = new UserActivityContainerCreator();

        public UserActivityContainer() { }

        public UserActivityContainer(Parcel src) {
            readparcel(src);
        }

        public UserActivityContainer(UserActivity[] records) {
            activities = records;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelableArray stores each element with its class information, which
            // readparcel resolves with the UserActivity class loader.
            dest.writeParcelableArray(activities, flags);
        }

        private void readparcel(Parcel src) {
            // the parcel hands back a Parcelable[], so copy it into a typed array
            Parcelable[] parcelables = src.readParcelableArray(UserActivity.class.getClassLoader());
            // A null array stays null. Otherwise the copy has the same length, and an element that
            // is not a UserActivity makes Arrays.copyOf throw ArrayStoreException.
            activities = parcelables == null ? null
                    : Arrays.copyOf(parcelables, parcelables.length, UserActivity[].class);
        }
    }
}
