/*
 * Rebuilds AppSetting objects from a Parcel through its Parcel constructor and allocates
 * AppSetting arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AppSettingCreator implements Parcelable.Creator<AppSetting> {

    @Override
    public AppSetting createFromParcel(Parcel parcel) {
        return new AppSetting(parcel);
    }

    @Override
    public AppSetting[] newArray(int size) {
        return new AppSetting[size];
    }

}
