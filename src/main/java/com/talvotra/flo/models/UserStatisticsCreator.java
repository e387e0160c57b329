/*
 * Serves as the CREATOR behind UserStatistics, rebuilding it with the UserStatistics(Parcel)
 * constructor and allocating UserStatistics arrays of a requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserStatisticsCreator implements Parcelable.Creator<UserStatistics> {
    @Override
    public UserStatistics createFromParcel(Parcel source) {
        return new UserStatistics(source);
    }

    @Override
    public UserStatistics[] newArray(int size) {
        return new UserStatistics[size];
    }
}
