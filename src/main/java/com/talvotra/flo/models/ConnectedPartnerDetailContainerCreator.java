/*
 * Rebuilds ConnectedPartnerDetailContainer objects by passing a Parcel to their Parcel
 * constructor, and allocates arrays of that type with the requested size for Android's Parcelable
 * machinery.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ConnectedPartnerDetailContainerCreator implements Parcelable.Creator<ConnectedPartnerDetailContainer> {

    @Override
    public ConnectedPartnerDetailContainer createFromParcel(Parcel parcel) {
        return new ConnectedPartnerDetailContainer(parcel);
    }

    @Override
    public ConnectedPartnerDetailContainer[] newArray(int size) {
        return new ConnectedPartnerDetailContainer[size];
    }

}
