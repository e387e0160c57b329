package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds InsurancePartner from a Parcel through its Parcel-reading constructor.
 */
final class InsurancePartnerCreator implements Parcelable.Creator<InsurancePartner> {

    @Override
    public InsurancePartner createFromParcel(Parcel parcel) {
        return new InsurancePartner(parcel);
    }

    @Override
    public InsurancePartner[] newArray(int size) {
        return new InsurancePartner[size];
    }

}
