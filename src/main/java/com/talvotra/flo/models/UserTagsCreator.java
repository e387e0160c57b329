/*
 * Rebuilds UserTags objects from a Parcel through its Parcel constructor and allocates UserTags
 * arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserTagsCreator implements Parcelable.Creator<UserTags> {

    @Override
    public UserTags createFromParcel(Parcel parcel) {
        return new UserTags(parcel);
    }

    @Override
    public UserTags[] newArray(int size) {
        return new UserTags[size];
    }

}
