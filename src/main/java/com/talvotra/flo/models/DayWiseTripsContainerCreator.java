/*
 * Rebuilds DayWiseTripsContainer objects by passing a Parcel to their Parcel constructor, and
 * allocates DayWiseTripsContainer arrays of the requested size for Parcelable use.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class DayWiseTripsContainerCreator implements Parcelable.Creator<DayWiseTripsContainer> {

    @Override
    public DayWiseTripsContainer createFromParcel(Parcel parcel) {
        return new DayWiseTripsContainer(parcel);
    }

    @Override
    public DayWiseTripsContainer[] newArray(int size) {
        return new DayWiseTripsContainer[size];
    }

}
