/*
 * Rebuilds Brand objects from a Parcel through its Parcel constructor and allocates Brand arrays
 * of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class BrandCreator implements Parcelable.Creator<Brand> {

    @Override
    public Brand createFromParcel(Parcel parcel) {
        return new Brand(parcel);
    }

    @Override
    public Brand[] newArray(int size) {
        return new Brand[size];
    }

}
