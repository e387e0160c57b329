/*
 * Parcelable.Creator for DayTripStatistics: createFromParcel hands the whole Parcel to the model's
 * constructor.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds DayTripStatistics from a Parcel through its Parcel-reading constructor.
 */
final class DayTripStatisticsCreator implements Parcelable.Creator<DayTripStatistics> {

    @Override
    public DayTripStatistics createFromParcel(Parcel parcel) {
        return new DayTripStatistics(parcel);
    }

    @Override
    public DayTripStatistics[] newArray(int size) {
        // Only allocates the array; every slot starts null until the caller fills it.
        return new DayTripStatistics[size];
    }

}
