/*
 * Rebuilds ChallengeOverview objects by passing a Parcel to their Parcel constructor, and
 * allocates ChallengeOverview arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ChallengeOverviewCreator implements Parcelable.Creator<ChallengeOverview> {

    @Override
    public ChallengeOverview createFromParcel(Parcel parcel) {
        return new ChallengeOverview(parcel);
    }

    @Override
    public ChallengeOverview[] newArray(int size) {
        return new ChallengeOverview[size];
    }

}
