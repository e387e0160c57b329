/*
 * Parcelable.Creator for Partner: it rebuilds instances through Partner's Parcel constructor and
 * allocates Partner arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PartnerCreator implements Parcelable.Creator<Partner>
{
    @Override
    public Partner createFromParcel(Parcel source)
    {
        return new Partner(source);
    }

    @Override
    public Partner[] newArray(int size)
    {
        return new Partner[size];
    }
}
