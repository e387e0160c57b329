/*
 * Parcelable.Creator for Friend: it rebuilds instances through Friend's Parcel constructor and
 * allocates Friend arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendCreator implements Parcelable.Creator<Friend>
{
    @Override
    public Friend createFromParcel(Parcel source)
    {
        return new Friend(source);
    }

    @Override
    public Friend[] newArray(int size)
    {
        return new Friend[size];
    }
}
