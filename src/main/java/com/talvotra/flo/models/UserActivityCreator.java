/*
 * Restores a UserActivity from a Parcel via the UserActivity Parcel constructor and allocates
 * UserActivity arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserActivityCreator implements Parcelable.Creator<UserActivity> {
    @Override
    public UserActivity createFromParcel(Parcel source) {
        return new UserActivity(source);
    }

    @Override
    public UserActivity[] newArray(int size) {
        return new UserActivity[size];
    }
}
