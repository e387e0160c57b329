package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Vehicle from a Parcel through its Parcel-reading constructor.
 */
final class VehicleCreator implements Parcelable.Creator<Vehicle> {

    @Override
    public Vehicle createFromParcel(Parcel parcel) {
        return new Vehicle(parcel);
    }

    @Override
    public Vehicle[] newArray(int size) {
        return new Vehicle[size];
    }

}
