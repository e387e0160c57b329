package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Car from a Parcel through its Parcel-reading constructor.
 */
final class CarCreator implements Parcelable.Creator<Car> {

    @Override
    public Car createFromParcel(Parcel parcel) {
        return new Car(parcel);
    }

    @Override
    public Car[] newArray(int size) {
        return new Car[size];
    }

}
