/*
 * Describes a linked sign-in account from a social provider: a numeric id, the provider's account
 * id, a token, an email, a photo URL and the provider type. Gson names come from the
 * SerializedName annotations. The Parcel constructor and writeToParcel move the same six fields in
 * matching order, so a null account type comes back as null.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.google.gson.annotations.SerializedName;

public class SocialAccount implements Parcelable {

    @SerializedName("Id")
    private int id;
    @SerializedName("SocialAccountId")
    private String socialAccountId;
    @SerializedName("Token")
    private String token;
    @SerializedName("Email")
    private String email;
    @SerializedName("PhotoUrl")
    private String photoUrl;
    @SerializedName("AccountType")
    private EnumTypes.LoginProvider socialAccountType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSocialAccountId() {
        return socialAccountId;
    }

    public void setSocialAccountId(String socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public EnumTypes.LoginProvider getSocialAccountType() {
        return socialAccountType;
    }

    public void setSocialAccountType(EnumTypes.LoginProvider socialAccountType) {
        this.socialAccountType = socialAccountType;
    }

    /**
     * Read order matches writeToParcel: id, four strings, a presence flag, then the account type as its int value when present.
     */
    public SocialAccount(Parcel in) {
        // readString returns null for a null written by writeString, so any of these four strings
        // may be null after reading.
        this.id = in.readInt();
        this.socialAccountId = in.readString();
        this.token = in.readString();
        this.email = in.readString();
        this.photoUrl = in.readString();
        // The account type, when present, is restored from its int value through LoginProvider.valueOf(int).
        this.socialAccountType = in.readByte() != 0 ? EnumTypes.LoginProvider.valueOf(in.readInt()) : null;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, an account with a type writes an int, four strings, the byte 1 and then an
        // int. An account without one writes the same up to the byte 0 and stops there.
        dest.writeInt(id);
        dest.writeString(socialAccountId);
        dest.writeString(token);
        dest.writeString(email);
        dest.writeString(photoUrl);
        // socialAccountType may be null, so a presence flag precedes its int value.
        dest.writeByte((byte) (socialAccountType != null ? 1 : 0));
        if (socialAccountType != null) {
            dest.writeInt(socialAccountType.getValue());
        }
    }

    public static final Parcelable.Creator<SocialAccount> CREATOR = new SocialAccountCreator();
}
