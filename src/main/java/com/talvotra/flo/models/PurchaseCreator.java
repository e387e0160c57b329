/*
 * Turns a Parcel back into a Purchase via its Parcel constructor and creates null-filled Purchase
 * arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PurchaseCreator implements Parcelable.Creator<Purchase> {
    @Override
    public Purchase createFromParcel(Parcel source) {
        return new Purchase(source);
    }

    @Override
    public Purchase[] newArray(int size) {
        return new Purchase[size];
    }
}
