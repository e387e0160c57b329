package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Week from a Parcel through its Parcel-reading constructor.
 */
final class WeekCreator implements Parcelable.Creator<Week> {

    @Override
    public Week createFromParcel(Parcel parcel) {
        return new Week(parcel);
    }

    @Override
    public Week[] newArray(int size) {
        return new Week[size];
    }

}
