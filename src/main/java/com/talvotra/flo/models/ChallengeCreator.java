/*
 * Rebuilds Challenge objects from a Parcel through its Parcel constructor and allocates Challenge
 * arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ChallengeCreator implements Parcelable.Creator<Challenge> {

    @Override
    public Challenge createFromParcel(Parcel parcel) {
        return new Challenge(parcel);
    }

    @Override
    public Challenge[] newArray(int size) {
        return new Challenge[size];
    }

}
