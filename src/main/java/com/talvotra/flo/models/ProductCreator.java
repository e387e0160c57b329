package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Product from a Parcel through its Parcel-reading constructor.
 */
final class ProductCreator implements Parcelable.Creator<Product> {

    @Override
    public Product createFromParcel(Parcel parcel) {
        return new Product(parcel);
    }

    @Override
    public Product[] newArray(int size) {
        return new Product[size];
    }

}
