package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds User from a Parcel through its Parcel-reading constructor.
 */
final class UserCreator implements Parcelable.Creator<User> {

    @Override
    public User createFromParcel(Parcel parcel) {
        return new User(parcel);
    }

    @Override
    public User[] newArray(int size) {
        return new User[size];
    }

}
