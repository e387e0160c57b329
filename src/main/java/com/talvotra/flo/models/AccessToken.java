/*
 * Holds one token response as a plain bean, filled by Gson from the JSON keys and carried across a
 * Parcel. A Parcel holds no field names, only four strings and a long in a fixed order. That is
 * why writeToParcel and the Parcel constructor must list the same five fields in the same
 * sequence, and why adding a field means changing both in step.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The app's session token from the server's token response (OAuth names), kept in AppPreferences.
 * Not com.facebook.AccessToken.
 */
public class AccessToken implements Parcelable {

    public static final Parcelable.Creator<AccessToken> CREATOR = new AccessTokenCreator();

    /**
     * Gson matches on the annotation's name, not on the Java field name, so a rename of the field
     * keeps parsing working but a change to the key breaks it.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    /**
     * A missing expires_in key leaves this at 0, not null, since it is a primitive long.
     */
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("authentication_type")
    private String authenticationType;

    /**
     * Gson creates instances through this constructor, so any key absent from the JSON stays null
     * or 0.
     */
    public AccessToken() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    AccessToken(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        tokenType = in.readString();
        expiresIn = in.readLong();
        authenticationType = in.readString();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(tokenType);
        // The long sits between the third and fourth strings; reading it at another position would
        // shift every later value.
        dest.writeLong(expiresIn);
        dest.writeString(authenticationType);
    }
}
