/*
 * Rebuilds MissingCar objects from a Parcel through its Parcel constructor and allocates
 * MissingCar arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class MissingCarCreator implements Parcelable.Creator<MissingCar> {

    @Override
    public MissingCar createFromParcel(Parcel parcel) {
        return new MissingCar(parcel);
    }

    @Override
    public MissingCar[] newArray(int size) {
        return new MissingCar[size];
    }

}
