/*
 * Restores a TripRoute from a Parcel via its Parcel constructor and allocates TripRoute arrays of
 * the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TripRouteCreator implements Parcelable.Creator<TripRoute> {
    @Override
    public TripRoute createFromParcel(Parcel source) {
        return new TripRoute(source);
    }

    @Override
    public TripRoute[] newArray(int size) {
        return new TripRoute[size];
    }
}
