package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to sign-in, sign-up and authentication: the user's profile and the
 * session token that goes with it.
 */
public class ProfileDetailContainer implements Parcelable {

    public static final Parcelable.Creator<ProfileDetailContainer> CREATOR = new ProfileDetailContainerCreator();

    @SerializedName("User")
    private User user;
    @SerializedName("Token")
    private AccessToken accessToken;

    public ProfileDetailContainer() {
    }

    /**
     * Reads in writeToParcel's order: user, then token, each nullable.
     */
    ProfileDetailContainer(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        accessToken = in.readParcelable(AccessToken.class.getClassLoader());
    }

    public User getUser() {
        return user;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(accessToken, flags);
    }
}
