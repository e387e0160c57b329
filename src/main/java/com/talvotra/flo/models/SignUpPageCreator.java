/*
 * Restores a SignUpPage from a Parcel by calling its Parcel constructor and supplies SignUpPage
 * arrays of a requested length.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SignUpPageCreator implements Parcelable.Creator<SignUpPage> {
    @Override
    public SignUpPage createFromParcel(Parcel source) {
        return new SignUpPage(source);
    }

    @Override
    public SignUpPage[] newArray(int size) {
        return new SignUpPage[size];
    }
}
