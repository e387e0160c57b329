/*
 * Rebuilds UserSettings from a Parcel through the UserSettings Parcel constructor and allocates
 * UserSettings arrays of the requested length.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserSettingsCreator implements Parcelable.Creator<UserSettings> {
    @Override
    public UserSettings createFromParcel(Parcel source) {
        return new UserSettings(source);
    }

    @Override
    public UserSettings[] newArray(int size) {
        return new UserSettings[size];
    }
}
