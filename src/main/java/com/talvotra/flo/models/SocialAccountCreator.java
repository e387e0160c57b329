/*
 * Recreates a SocialAccount from a Parcel with its Parcel constructor, and allocates SocialAccount
 * arrays of the given size with null entries.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SocialAccountCreator implements Parcelable.Creator<SocialAccount> {
    @Override
    public SocialAccount createFromParcel(Parcel source) {
        return new SocialAccount(source);
    }

    @Override
    public SocialAccount[] newArray(int size) {
        return new SocialAccount[size];
    }
}
