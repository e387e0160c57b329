/*
 * Rebuilds FavoriteLocation objects by passing a Parcel to their Parcel constructor, and allocates
 * FavoriteLocation arrays of the requested size for Parcelable use.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

// Creator implementation:
final class FavoriteLocationCreator implements Parcelable.Creator<FavoriteLocation> {

    @Override
    public FavoriteLocation createFromParcel(Parcel parcel) {
        return new FavoriteLocation(parcel);
    }

    @Override
    public FavoriteLocation[] newArray(int size) {
        return new FavoriteLocation[size];
    }
}
