/*
 * Rebuilds a TripEvent from a Parcel through the TripEvent Parcel constructor and allocates
 * TripEvent arrays of a requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TripEventCreator implements Parcelable.Creator<TripEvent> {
    @Override
    public TripEvent createFromParcel(Parcel source) {
        return new TripEvent(source);
    }

    @Override
    public TripEvent[] newArray(int size) {
        return new TripEvent[size];
    }
}
