package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Feature from a Parcel through its Parcel-reading constructor.
 */
final class FeatureCreator implements Parcelable.Creator<Feature> {

    @Override
    public Feature createFromParcel(Parcel parcel) {
        return new Feature(parcel);
    }

    @Override
    public Feature[] newArray(int size) {
        return new Feature[size];
    }

}
