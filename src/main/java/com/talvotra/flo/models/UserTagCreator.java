/*
 * Backs UserTag.CREATOR, rebuilding each tag through the UserTag(Parcel) constructor and
 * allocating UserTag arrays of a requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserTagCreator implements Parcelable.Creator<UserTag> {
    @Override
    public UserTag createFromParcel(Parcel source) {
        return new UserTag(source);
    }

    @Override
    public UserTag[] newArray(int size) {
        return new UserTag[size];
    }
}
