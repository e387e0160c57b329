package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds DeviceInfo from a Parcel through its Parcel-reading constructor.
 */
final class DeviceInfoCreator implements Parcelable.Creator<DeviceInfo> {

    @Override
    public DeviceInfo createFromParcel(Parcel parcel) {
        return new DeviceInfo(parcel);
    }

    @Override
    public DeviceInfo[] newArray(int size) {
        return new DeviceInfo[size];
    }

}
