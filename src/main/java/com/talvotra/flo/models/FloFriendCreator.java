/*
 * Rebuilds FloFriend objects from a Parcel through its Parcel constructor and allocates FloFriend
 * arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class FloFriendCreator implements Parcelable.Creator<FloFriend> {

    @Override
    public FloFriend createFromParcel(Parcel parcel) {
        return new FloFriend(parcel);
    }

    @Override
    public FloFriend[] newArray(int size) {
        return new FloFriend[size];
    }

}
