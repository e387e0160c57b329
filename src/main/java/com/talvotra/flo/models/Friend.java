/*
 * Holds one social-network contact. Gson fills it from the JSON keys named in the constants below,
 * it moves between Android components as a Parcelable, and getContentValues turns it into a
 * database row. writeToParcel fixes the parcel layout, and the Parcel constructor, which
 * FriendCreator calls, reads it back in the same order. getPhotourl chooses the picture address by
 * account type, so callers should use it rather than the raw field.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.social.FacebookHelper;
import com.talvotra.flo.social.GooglePlusHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Friend implements Parcelable
{
    /**
     * These are the JSON keys for the SerializedName annotations; the database column names in
     * getContentValues are separate literals.
     */
    private static final String SOCIAL_ACCOUNT_ID = "socialaccountid";
    private static final String ACCOUNT_TYPE = "accounttype";
    private static final String NAME = "name";
    private static final String LAST_INVITE_DATE = "lastinvitedate";
    private static final String SERVER_ID = "id";
    private static final String PHOTOURL = "photourl";
    private static final String IS_TOBE_INVITED = "istobeinvited";
    private static final String IS_INVITED="isinvited";

    @SerializedName(SOCIAL_ACCOUNT_ID)
    private String socialAccountId;
    private long localId;
    @SerializedName(SERVER_ID)
    private long serverId;
    @SerializedName(ACCOUNT_TYPE)
    private int accountType;
    @SerializedName(IS_INVITED)
    private boolean isInvited;
    @SerializedName(LAST_INVITE_DATE)
    private Date lastInviteDate;
    @SerializedName(NAME)
    private String name;
    @SerializedName(PHOTOURL)
    private String photourl;
    @SerializedName(IS_TOBE_INVITED)
    private int isTobeInvited =0;


    public Friend()
    {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A presence byte of 1 is
     * followed by the invite time in epoch millis; any other byte means no date and no long
     * follows. The isInvited field is never read here, so it stays false.
     */
    public Friend(Parcel in)
    {
        localId = in.readLong();
        serverId = in.readLong();
        socialAccountId = in.readString();
        accountType = in.readInt();
        name = in.readString();
        photourl = in.readString();

        if(in.readByte() == 1)
            this.lastInviteDate = new Date(in.readLong());

        isTobeInvited = in.readInt();
    }


    /**
     * Copies only the two ids, the name and a non-empty photo address. Every other field keeps its
     * default, for example accountType stays 0 and lastInviteDate stays null.
     */
    public Friend(Friend friend)
    {
        localId = friend.localId;
        serverId = friend.serverId;
        name = friend.name;
        if (friend.photourl != null && friend.photourl.length() > 0) {
            this.photourl = friend.photourl;
        }
    }

    public String getSocialAccountId()
    {
        return socialAccountId;
    }

    public void setSocialAccountId(String socialAccountId)
    {
        this.socialAccountId = socialAccountId;
    }

    public long getLocalId()
    {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * The result comes from lastInviteDate being set, not from the isInvited field that Gson
     * fills.
     */
    public boolean isInvited()
    {
    	return lastInviteDate != null;
    }

    public Date getLastInviteDate()
    {
        return lastInviteDate;
    }

    public void setLastInviteDate(Date lastInviteDate)
    {
        this.lastInviteDate = lastInviteDate;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    /**
     * Google accounts pass the stored address through GooglePlusHelper. Facebook accounts with a
     * non-empty social id get an address built from that id, and the stored one is ignored. A
     * Facebook account with a null or empty id, and any other type, gets the stored address
     * unchanged.
     */
    public String getPhotourl() {
        if (getAccountType() == EnumTypes.LoginProvider.TYPE_GOOGLE.getValue()) {
            return GooglePlusHelper.getGoogleImageURLWithSizeAppended(photourl);
        }
        else if(getAccountType() ==EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue()){
            if(getSocialAccountId()!=null && !getSocialAccountId().isEmpty())
                return FacebookHelper.getFacebookFriendsPictureUrl(getSocialAccountId());

        }
        return photourl;
    }


    public int getIsTobeInvited()
    {
        return isTobeInvited;
    }

    public void setIsTobeInvited(int isTobeInvited)
    {

        this.isTobeInvited = isTobeInvited;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(localId);
        dest.writeLong(serverId);
        dest.writeString(socialAccountId);
        dest.writeInt(accountType);
        dest.writeString(name);
        dest.writeString(photourl);
        // Writes 1 followed by the millis when a date exists, or only 0 when it does not, which
        // matches the reader's presence check.
        dest.writeByte((byte)(lastInviteDate != null ? 1 : 0));
        if(lastInviteDate != null)
            dest.writeLong(lastInviteDate.getTime());

        dest.writeInt(isTobeInvited);
    }

    public static final Parcelable.Creator<Friend> CREATOR = new FriendCreator();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * localId is left out of the row. LastInviteDate (epoch millis) and Photourl are put only when
     * present, so an update with these values leaves those columns as they are instead of clearing
     * them.
     */
    public ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("ServerId", this.serverId);
        values.put("SocialAccountId", this.socialAccountId);
        values.put("AccountType", this.accountType);
        values.put("Name", this.name);

        if (this.lastInviteDate != null) {
            values.put("LastInviteDate", this.lastInviteDate.getTime());
        }

        if (this.photourl != null && this.photourl.length() > 0) {
            values.put("Photourl", this.photourl);
        }

        return values;
    }
}
