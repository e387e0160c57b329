/*
 * Parcelable.Creator for PartnerNotAvailableException. createFromParcel hands the whole Parcel to
 * that class's Parcel constructor, and newArray returns an array of the requested size filled with
 * nulls.
 */
package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

final class PartnerNotAvailableExceptionCreator implements Parcelable.Creator<PartnerNotAvailableException> {

    @Override
    public PartnerNotAvailableException createFromParcel(Parcel source) {
        return new PartnerNotAvailableException(source);
    }

    @Override
    public PartnerNotAvailableException[] newArray(int size) {
        return new PartnerNotAvailableException[size];
    }
}
