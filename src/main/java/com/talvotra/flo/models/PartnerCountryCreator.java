package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PartnerCountry from a Parcel through its Parcel-reading constructor.
 */
final class PartnerCountryCreator implements Parcelable.Creator<PartnerCountry> {

    @Override
    public PartnerCountry createFromParcel(Parcel parcel) {
        return new PartnerCountry(parcel);
    }

    @Override
    public PartnerCountry[] newArray(int size) {
        return new PartnerCountry[size];
    }

}
