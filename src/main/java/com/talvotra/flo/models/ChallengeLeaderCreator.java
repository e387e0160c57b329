/*
 * Rebuilds ChallengeLeader objects by passing a Parcel to their Parcel constructor, and allocates
 * ChallengeLeader arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ChallengeLeaderCreator implements Parcelable.Creator<ChallengeLeader> {

    @Override
    public ChallengeLeader createFromParcel(Parcel parcel) {
        return new ChallengeLeader(parcel);
    }

    @Override
    public ChallengeLeader[] newArray(int size) {
        return new ChallengeLeader[size];
    }

}
