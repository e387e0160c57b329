/*
 * Unpacks a TripDetailContainer from a Parcel by delegating to its Parcel constructor, and
 * allocates TripDetailContainer arrays of the requested length.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TripDetailContainerCreator implements Parcelable.Creator<TripDetailContainer> {
    @Override
    public TripDetailContainer createFromParcel(Parcel source) {
        return new TripDetailContainer(source);
    }

    @Override
    public TripDetailContainer[] newArray(int size) {
        return new TripDetailContainer[size];
    }
}
