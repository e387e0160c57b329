/*
 * Implements Parcelable.Creator for the nested UserActivity.UserActivityContainer type, reading it
 * through its Parcel constructor and allocating arrays of that nested type with null entries.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserActivityContainerCreator implements Parcelable.Creator<UserActivity.UserActivityContainer> {
    @Override
    public UserActivity.UserActivityContainer createFromParcel(Parcel source) {
        return new UserActivity.UserActivityContainer(source);
    }

    @Override
    public UserActivity.UserActivityContainer[] newArray(int size) {
        return new UserActivity.UserActivityContainer[size];
    }
}
