package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Partner from a Parcel through its Parcel constructor.
 */
final class PartnerCreator implements Parcelable.Creator<Partner> {

    @Override
    public Partner createFromParcel(Parcel parcel) {
        return new Partner(parcel);
    }

    @Override
    public Partner[] newArray(int size) {
        return new Partner[size];
    }

}
