package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ProfileDetailContainerCreator implements Parcelable.Creator<ProfileDetailContainer> {
    @Override
    public ProfileDetailContainer createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public ProfileDetailContainer[] newArray(int size) {
        return new ProfileDetailContainer[0];
    }
}
