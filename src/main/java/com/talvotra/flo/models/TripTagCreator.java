/*
 * Builds a TripTag from a Parcel with its Parcel constructor and returns TripTag arrays of the
 * requested length.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TripTagCreator implements Parcelable.Creator<TripTag> {
    @Override
    public TripTag createFromParcel(Parcel source) {
        return new TripTag(source);
    }

    @Override
    public TripTag[] newArray(int size) {
        return new TripTag[size];
    }
}
