/*
 * Parcelable.Creator for InsurancePartner: it rebuilds instances through InsurancePartner's Parcel
 * constructor and allocates InsurancePartner arrays of the requested size for the framework.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InsurancePartnerCreator implements Parcelable.Creator<InsurancePartner>
{
    @Override
    public InsurancePartner createFromParcel(Parcel source)
    {
        return new InsurancePartner(source);
    }

    @Override
    public InsurancePartner[] newArray(int size)
    {
        return new InsurancePartner[size];
    }
}
