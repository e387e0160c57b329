/*
 * Models a tag that Gson reads from JSON, that travels as a Parcelable, and that is turned into
 * ContentValues for a database row. Equality, hashing and sorting depend on the name alone, so two
 * tags with different server ids but the same name count as equal. Parceling carries localId,
 * serverId, name, tripCount and updatedOn, but not isAssociated or deleted, which come back as
 * false and 0.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UserTag implements Parcelable, Comparable<UserTag>{

    /**
     * Left out of getContentValues, unlike serverId; it is carried only by the Parcel and the
     * accessors.
     */
    private long localId;

    @SerializedName("id")
    private String serverId;

    @SerializedName("name")
    private String name;

    @SerializedName("tripcount")
    private int tripCount;

    private boolean isAssociated;

    @SerializedName("__updatedAt")
    private Date updatedOn;

    private int deleted;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTripCount() {
        return tripCount;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public boolean isAssociated() {
        return isAssociated;
    }

    public void setAssociated(boolean associated) {
        isAssociated = associated;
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

    public UserTag() {

    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Parcelable methods
     * @param in parcel data object
     */
    public UserTag(Parcel in) {
        localId = in.readLong();
        serverId = in.readString();
        name = in.readString();
        tripCount = in.readInt();
        long updatedTime = in.readLong();
        // A 0 timestamp is replaced by the current time, so updatedOn is never null after
        // unparceling.
        if( updatedTime != 0 ) {
            updatedOn = new Date( updatedTime );
        } else {
            updatedOn = new Date(System.currentTimeMillis());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(localId);
        parcel.writeString(serverId);
        parcel.writeString(name);
        parcel.writeInt(tripCount);
        if( updatedOn != null ) {
            parcel.writeLong(updatedOn.getTime());
        } else {
            // A null updatedOn is written as the current time, so the reader gets the moment of
            // writing rather than null.
            parcel.writeLong(System.currentTimeMillis());
        }
    }

    public static final Parcelable.Creator<UserTag> CREATOR = new UserTagCreator();

    /**
     * Fills ServerId, Name, TripCount, Deleted and UpdatedOn; localId and isAssociated are left
     * out, and UpdatedOn is epoch milliseconds, defaulting to the current time when unset.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ServerId", serverId);
        values.put("Name", name);
        values.put("TripCount", tripCount);
        values.put("Deleted",deleted);
        values.put("UpdatedOn", updatedOn != null ? updatedOn.getTime() : System.currentTimeMillis());
        return values;
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof UserTag){
            UserTag userTag = (UserTag)o;
            // Compares names only and calls equals on the other tag's name, so the other tag must
            // have a non-null name.
            return userTag.name.equals(this.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same name that equals compares, giving 0 for a null name, so equal tags share
        // a hash code in sets and maps.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int compareTo(UserTag another) {
        // String.compareTo orders by UTF-16 code unit, so "Work" sorts before "home" because 'W'
        // (87) is less than 'h' (104); both names must be non-null.
        return this.name.compareTo(another.getName());
    }
}
