/*
 * Holds one tag's data as parsed by Gson from JSON, passes it through Parcels, and converts it to
 * ContentValues for database storage. Identity and ordering depend only on the tag name. Only
 * localId, serverId, name, tripCount and updatedOn are written to a Parcel; isAssociated and
 * deleted come back false and 0 after a round trip.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Represents the tag information holder class.
 */
public class UserTags implements Parcelable, Comparable<UserTags>{

    /**
     * Carried through Parcels and accessors but never placed in getContentValues.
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

    public UserTags() {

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
    public UserTags(Parcel in) {
        localId = in.readLong();
        serverId = in.readString();
        name = in.readString();
        tripCount = in.readInt();
        long updatedTime = in.readLong();
        // Zero is treated as no timestamp and replaced with the current time, leaving updatedOn
        // non-null after unparceling.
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
            // Writes the current time for a null updatedOn, so the reader sees when the tag was
            // parceled instead of null.
            parcel.writeLong(System.currentTimeMillis());
        }
    }

    public static final Parcelable.Creator<UserTags> CREATOR = new UserTagsCreator();

    /**
     * Puts ServerId, Name, TripCount, Deleted and UpdatedOn into a fresh ContentValues; localId
     * and isAssociated are omitted, and a null updatedOn is stored as the current epoch
     * milliseconds.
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
        if(o instanceof UserTags){
            UserTags userTags = (UserTags)o;
            // Only the names are compared, through the other tag's name, which therefore must not
            // be null.
            return userTags.name.equals(this.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same name as equals, with 0 for null, so tags equal by name land in the same
        // hash bucket.
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int compareTo(UserTags another) {
        // Case-sensitive code-unit order: "Zoo" sorts before "apple" since 'Z' is 90 and 'a' is
        // 97; neither name may be null.
        return this.name.compareTo(another.getName());
    }
}
