/*
 * Rebuilds PlatformProducts objects by passing a Parcel to their Parcel constructor, and allocates
 * PlatformProducts arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PlatformProductsCreator implements Parcelable.Creator<PlatformProducts> {

    @Override
    public PlatformProducts createFromParcel(Parcel parcel) {
        return new PlatformProducts(parcel);
    }

    @Override
    public PlatformProducts[] newArray(int size) {
        return new PlatformProducts[size];
    }

}
