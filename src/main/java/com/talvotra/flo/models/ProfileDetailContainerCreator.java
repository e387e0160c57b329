/*
 * Recreates a ProfileDetailContainer from a Parcel through its Parcel constructor, and creates
 * ProfileDetailContainer arrays of the given length, every slot initially null.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileDetailContainerCreator implements Parcelable.Creator<ProfileDetailContainer> {
    @Override
    public ProfileDetailContainer createFromParcel(Parcel source) {
        return new ProfileDetailContainer(source);
    }

    @Override
    public ProfileDetailContainer[] newArray(int size) {
        return new ProfileDetailContainer[size];
    }
}
