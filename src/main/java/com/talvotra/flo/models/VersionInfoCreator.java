/*
 * Rebuilds VersionInfo objects by passing a Parcel to their Parcel constructor, and allocates
 * VersionInfo arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionInfoCreator implements Parcelable.Creator<VersionInfo> {

    @Override
    public VersionInfo createFromParcel(Parcel parcel) {
        return new VersionInfo(parcel);
    }

    @Override
    public VersionInfo[] newArray(int size) {
        return new VersionInfo[size];
    }

}
