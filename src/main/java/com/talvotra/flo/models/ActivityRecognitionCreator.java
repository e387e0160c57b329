/*
 * Rebuilds ActivityRecognition objects by handing a Parcel to the type's Parcel constructor, and
 * allocates typed arrays of the requested size.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityRecognitionCreator implements Parcelable.Creator<ActivityRecognition> {

    @Override
    public ActivityRecognition createFromParcel(Parcel parcel) {
        return new ActivityRecognition(parcel);
    }

    @Override
    public ActivityRecognition[] newArray(int size) {
        return new ActivityRecognition[size];
    }

}
