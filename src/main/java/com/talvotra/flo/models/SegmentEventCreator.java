package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SegmentEvent from a Parcel through its Parcel-reading constructor.
 */
final class SegmentEventCreator implements Parcelable.Creator<SegmentEvent> {

    @Override
    public SegmentEvent createFromParcel(Parcel parcel) {
        return new SegmentEvent(parcel);
    }

    @Override
    public SegmentEvent[] newArray(int size) {
        return new SegmentEvent[size];
    }

}
