/*
 * Links a named tag to a trip. It carries server ids (the tag's own as strings), local ids and a
 * deleted flag. Gson maps the server-facing fields by @SerializedName, the Parcel constructor and
 * writeToParcel copy fields between components, and getContentValues produces a database row.
 * Identity rests on the name alone: equals and hashCode use only name, so hash-based collections
 * treat two tags with the same name as one.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripTag implements Parcelable {
    @Expose(serialize = false, deserialize = false)
    private long localId;
    @SerializedName("Id")
    private String serverId;
    @SerializedName("Name")
    private String name;
    @SerializedName("userTagId")
    private String serverTagId;
    @SerializedName("tripId")
    private long serverTripId;
    @Expose(serialize = false, deserialize = false)
    private int localTripId;
    @Expose(serialize = false, deserialize = false)
    private long localUserTagId;
    private int deleted;

    public TripTag() { }

    /**
     * Sets every field, including the deleted flag, in one call.
     */
    public TripTag(long localId, String serverId, String name, String serverTagId, long serverTripId, int localTripId, long localUserTagId, int deleted) {
        this.localId = localId;
        this.serverId = serverId;
        this.name = name;
        this.serverTagId = serverTagId;
        this.serverTripId = serverTripId;
        this.localTripId = localTripId;
        this.localUserTagId = localUserTagId;
        this.deleted = deleted;
    }

    /**
     * Reads seven values in the order writeToParcel writes them. The types must match as well:
     * localId and localUserTagId are longs, while localTripId is an int.
     */
    public TripTag(Parcel src) {
        localId = src.readLong();
        serverId = src.readString();
        name = src.readString();
        serverTagId = src.readString();
        serverTripId = src.readLong();
        localTripId = src.readInt();
        localUserTagId = src.readLong();
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerTagId() {
        return serverTagId;
    }

    public void setServerTagId(String serverTagId) {
        this.serverTagId = serverTagId;
    }

    public long getServerTripId() {
        return serverTripId;
    }

    public void setServerTripId(long serverTripId) {
        this.serverTripId = serverTripId;
    }

    public int getLocalTripId() {
        return localTripId;
    }

    public void setLocalTripId(int localTripId) {
        this.localTripId = localTripId;
    }

    public long getLocalUserTagId() {
        return localUserTagId;
    }

    public void setLocalUserTagId(long localUserTagId) {
        this.localUserTagId = localUserTagId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Two tags are equal when their names match, whatever their ids. For example, tags with local
     * ids 3 and 9 that share one name are equal.
     */
    public boolean equals(Object object) {
        boolean equal = false;
        if (object instanceof TripTag) {
            equal = ((TripTag) object).name.equals(this.name);
        }
        return equal;
    }

    /**
     * Hashes only the name, which keeps it consistent with equals. A null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return "TripTag{" +
                "localId=" + localId +
                ", serverId='" + serverId + '\'' +
                ", name='" + name + '\'' +
                ", serverTagId='" + serverTagId + '\'' +
                ", serverTripId=" + serverTripId +
                ", localTripId=" + localTripId +
                ", localUserTagId=" + localUserTagId +
                ", deleted=" + deleted +
                '}';
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(localId);
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(serverTagId);
        dest.writeLong(serverTripId);
        dest.writeInt(localTripId);
        dest.writeLong(localUserTagId);
    }

    public static final Creator<TripTag> CREATOR = new TripTagCreator();

    /**
     * Maps the fields to columns, leaving localId out, and writes localTripId to the TripId
     * column.
     */
    public ContentValues getContentValues() {
        ContentValues vals = new ContentValues();
        vals.put("ServerId", serverId);
        vals.put("Name", name);
        vals.put("ServerTagId", serverTagId);
        vals.put("ServerTripId", serverTripId);
        vals.put("LocalUserTagId", localUserTagId);
        vals.put("TripId", localTripId);
        vals.put("Deleted", deleted);
        return vals;
    }
}
