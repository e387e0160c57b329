/*
 * Recreates a UserCar from a Parcel through its Parcel constructor and allocates UserCar arrays of
 * a requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCarCreator implements Parcelable.Creator<UserCar> {
    @Override
    public UserCar createFromParcel(Parcel source) {
        return new UserCar(source);
    }

    @Override
    public UserCar[] newArray(int size) {
        return new UserCar[size];
    }
}
