/*
 * Rebuilds AppTourPage objects from a Parcel through its Parcel constructor and allocates
 * AppTourPage arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AppTourPageCreator implements Parcelable.Creator<AppTourPage> {

    @Override
    public AppTourPage createFromParcel(Parcel parcel) {
        return new AppTourPage(parcel);
    }

    @Override
    public AppTourPage[] newArray(int size) {
        return new AppTourPage[size];
    }

}
