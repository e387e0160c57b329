/*
 * Parcelable.Creator for Order: it builds instances through Order's Parcel constructor and
 * allocates Order arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCreator implements Parcelable.Creator<Order>
{

    @Override
    public Order createFromParcel(Parcel source) {
        return new Order(source);
    }

    @Override
    public Order[] newArray(int size) {
        return new Order[size];
    }
}
