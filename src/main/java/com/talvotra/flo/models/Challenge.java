/*
 * Challenge data model that Gson fills from JSON keys such as name, isparticipant and the dates,
 * that Android passes between components as a Parcelable, and that turns into ContentValues for
 * database rows. writeToParcel and the Parcel constructor share one fixed field order. Dates
 * travel as epoch milliseconds with 0 standing for null, and readDate turns them back on the way
 * in. getContentValues stores every field except localId, with dates in the same millisecond form.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Challenge implements Parcelable {

    /**
     * Public key strings for use by other code; neither is read anywhere in this class.
     */
    public static final String CHALLENGE_BUNDLE_KEY = "CHALLENGE_BUNDLE_KEY";
    public static final String CHALLENGE_ITEM_KEY ="CHALLENGE_ITEM_KEY" ;
    @SerializedName("id")
    protected String serverId;
    protected long localId;
    @SerializedName("name")
    protected String name;
    @SerializedName("description")
    protected String description;
    @SerializedName("totalparticipants")
    protected int totalParticipants;
    @SerializedName("imageurl")
    protected String imageURL;
    @SerializedName("thumbnailurl")
    protected String thumbnailURL;
    @SerializedName("isparticipant")
    protected boolean isParticipant;
    @SerializedName("participationid")
    protected String participationId;
    @SerializedName("__apiName")
    protected String apiName;
    /**
     * The JSON keys for this field and for apiName start with two underscores; how the text
     * becomes a Date depends on how the Gson instance is configured.
     */
    @SerializedName("__createdAt")
    protected Date createdOn;
    @SerializedName("expirydate")
    protected Date expiryDate;
    @SerializedName("startdate")
    private Date startDate;
    @SerializedName("isactive")
    private boolean active;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public void setTotalParticipants(int totalParticipants) {
        this.totalParticipants = totalParticipants;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public boolean getIsParticipant() {
        return isParticipant;
    }

    public void setIsParticipant(boolean isParticipant) {
        this.isParticipant = isParticipant;
    }

    public String getParticipationId() {
        return participationId;
    }

    public void setParticipationId(String participationId) {
        this.participationId = participationId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write below has a matching read in Challenge(Parcel) at the same position and of
        // the same width; changing the order or a type on one side only shifts every later field.
        dest.writeLong(localId);
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(imageURL);
        dest.writeString(thumbnailURL);
        dest.writeInt(totalParticipants);
        // This flag goes out as a full int, while active at the end goes out as a byte; each read
        // must use the same width as its write.
        dest.writeInt(isParticipant?1:0);
        dest.writeString(participationId);
        dest.writeString(apiName);
        // A null date is written as 0 ms. It reads back as null.
        dest.writeLong(createdOn==null?0l:createdOn.getTime());
        dest.writeLong(expiryDate==null?0l:expiryDate.getTime());
        dest.writeLong(startDate==null?0l:startDate.getTime());
        dest.writeByte((byte)(active?1:0));
    }

    public static final Parcelable.Creator<Challenge> CREATOR = new ChallengeCreator();

    public Challenge() {
    }

    /**
     * Reads in the exact order of writeToParcel; any non-zero int or byte becomes true.
     */
    public Challenge(Parcel in){
        localId = in.readLong();
        serverId = in.readString();
        name = in.readString();
        description = in.readString();
        imageURL = in.readString();
        thumbnailURL = in.readString();
        totalParticipants = in.readInt();
        isParticipant = in.readInt()==0?false:true;
        participationId = in.readString();
        apiName = in.readString();
        // The stored 0 of a null date turns back into null here.
        createdOn = readDate(in);
        expiryDate = readDate(in);
        startDate = readDate(in);
        active = in.readByte()==0?false:true;
    }

    /**
     * Reads one long and maps 0 to null, otherwise wraps it as a Date; so new Date(0), the epoch
     * itself, also comes back as null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == 0l ? null : new Date(time);
    }

    /**
     * serverId is stored under ChallengeId, and the two booleans go in as Boolean values.
     */
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Description", description);
        values.put("ImageURL", imageURL);
        values.put("ThumbnailURL", thumbnailURL);
        values.put("TotalParticipants", totalParticipants);
        values.put("IsParticipant", isParticipant);
        values.put("ParticipantID", participationId);
        values.put("ChallengeId", serverId);
        values.put("appApi", apiName);
        // Dates are stored as epoch milliseconds, with 0 for null, the same encoding the parcel
        // uses.
        values.put("CreatedOn", createdOn==null?0l:createdOn.getTime());
        values.put("ExpiresOn", expiryDate==null?0l:expiryDate.getTime());
        values.put("StartDate", startDate==null?0l:startDate.getTime());
        values.put("IsActive", active);
        return values;
    }

}
