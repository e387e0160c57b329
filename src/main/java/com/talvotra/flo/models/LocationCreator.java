package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Location from a Parcel through its Parcel-reading constructor.
 */
final class LocationCreator implements Parcelable.Creator<Location> {

    @Override
    public Location createFromParcel(Parcel parcel) {
        return new Location(parcel);
    }

    @Override
    public Location[] newArray(int size) {
        return new Location[size];
    }

}
