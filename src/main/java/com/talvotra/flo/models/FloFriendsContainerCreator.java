/*
 * Rebuilds FloFriendsContainer objects by passing a Parcel to their Parcel constructor, and
 * allocates FloFriendsContainer arrays of the requested size for Parcelable use.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FloFriendsContainerCreator implements Parcelable.Creator<FloFriendsContainer> {

    @Override
    public FloFriendsContainer createFromParcel(Parcel parcel) {
        return new FloFriendsContainer(parcel);
    }

    @Override
    public FloFriendsContainer[] newArray(int size) {
        return new FloFriendsContainer[size];
    }

}
