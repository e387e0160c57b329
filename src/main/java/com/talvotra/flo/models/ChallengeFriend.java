/*
 * Friend entry for a challenge that Gson fills from JSON keys such as friendtouserid and photourl,
 * or that the six-argument constructor builds directly, and that Android passes between components
 * as a Parcelable. writeToParcel and the Parcel constructor move all six fields in the same order.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChallengeFriend implements Parcelable {


    @SerializedName("id")
    private int id;
    @SerializedName("friendtouserid")
    private int friendToUserId;
    @SerializedName("socialaccountid")
    private String socialAccountId;
    @SerializedName("accounttype")
    private int accountType;
    @SerializedName("name")
    private String name;
    @SerializedName("photourl")
    private String photoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFriendToUserId() {
        return friendToUserId;
    }

    public void setFriendToUserId(int friendToUserId) {
        this.friendToUserId = friendToUserId;
    }

    public String getSocialAccountId() {
        return socialAccountId;
    }

    public void setSocialAccountId(String socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must mirror ChallengeFriend(Parcel): int, int, String, int, String,
        // String; a mismatch shifts every later field.
        dest.writeInt(id);
        dest.writeInt(friendToUserId);
        dest.writeString(socialAccountId);
        dest.writeInt(accountType);
        dest.writeString(name);
        dest.writeString(photoUrl);
    }

    public static final Creator<ChallengeFriend> CREATOR = new ChallengeFriendCreator();

    public ChallengeFriend() {
    }

    /**
     * Sets all six fields at once without checks; null strings are kept as given.
     */
    public ChallengeFriend(int id, int friendToUserId, String socialAccountId, int accountType, String name, String photoUrl) {
        this.id = id;
        this.friendToUserId = friendToUserId;
        this.socialAccountId = socialAccountId;
        this.accountType = accountType;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public ChallengeFriend(Parcel in){
        id = in.readInt();
        friendToUserId = in.readInt();
        socialAccountId = in.readString();
        accountType = in.readInt();
        name = in.readString();
        photoUrl = in.readString();
    }

    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        return values;
    }

    @Override
    public String toString() {
        // name and photoUrl appear in single quotes; socialAccountId and the int fields appear
        // bare.
        return "ChallengeFriend{" +
                "id=" + id +
                ", friendToUserId=" + friendToUserId +
                ", socialAccountId=" + socialAccountId +
                ", accountType=" + accountType +
                ", name='" + name + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                '}';
    }
}
