/*
 * Recreates a TripSegment from a Parcel through its Parcel constructor, and allocates TripSegment
 * arrays sized by the caller.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class TripSegmentCreator implements Parcelable.Creator<TripSegment> {
    @Override
    public TripSegment createFromParcel(Parcel source) {
        return new TripSegment(source);
    }

    @Override
    public TripSegment[] newArray(int size) {
        return new TripSegment[size];
    }
}
