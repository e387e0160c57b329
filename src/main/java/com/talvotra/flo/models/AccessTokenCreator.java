/*
 * Rebuilds an AccessToken by handing the incoming Parcel to its Parcel constructor, and allocates
 * AccessToken arrays of a requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AccessTokenCreator implements Parcelable.Creator<AccessToken> {
    @Override
    public AccessToken createFromParcel(Parcel source) {
        return new AccessToken(source);
    }

    @Override
    public AccessToken[] newArray(int size) {
        return new AccessToken[size];
    }
}
