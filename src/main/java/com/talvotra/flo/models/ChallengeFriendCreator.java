/*
 * Rebuilds ChallengeFriend objects by passing a Parcel to their Parcel constructor, and allocates
 * ChallengeFriend arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ChallengeFriendCreator implements Parcelable.Creator<ChallengeFriend> {

    @Override
    public ChallengeFriend createFromParcel(Parcel parcel) {
        return new ChallengeFriend(parcel);
    }

    @Override
    public ChallengeFriend[] newArray(int size) {
        return new ChallengeFriend[size];
    }

}
