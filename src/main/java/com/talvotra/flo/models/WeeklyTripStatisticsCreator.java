/*
 * Rebuilds WeeklyTripStatistics objects by passing a Parcel to their Parcel constructor, and
 * allocates WeeklyTripStatistics arrays of the requested size for Parcelable use.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class WeeklyTripStatisticsCreator implements Parcelable.Creator<WeeklyTripStatistics> {

    @Override
    public WeeklyTripStatistics createFromParcel(Parcel parcel) {
        return new WeeklyTripStatistics(parcel);
    }

    @Override
    public WeeklyTripStatistics[] newArray(int size) {
        return new WeeklyTripStatistics[size];
    }

}
