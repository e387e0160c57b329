/*
 * Carries a device description as four strings that Gson maps to the Id, Manufacturer, Model and
 * AndroidVersion keys, and that writeToParcel and the Parcel constructor pass between components
 * in one fixed order. Callers fill it through the setters, and with no getters its values leave
 * only through Gson or the Parcel.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The device registered with the user's account: its Android id, maker, model and Android
 * version.
 */
public class DeviceInfo implements Parcelable {

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new DeviceInfoCreator();

    @SerializedName("Id")
    private String id;
    @SerializedName("Manufacturer")
    private String manufacturer;
    @SerializedName("Model")
    private String model;
    @SerializedName("AndroidVersion")
    private String androidVersion;

    /**
     * Empty constructor for Gson and for callers that set the fields one by one.
     */
    public DeviceInfo() {
    }

    /**
     * Reads in writeToParcel's order: four strings.
     */
    DeviceInfo(Parcel in) {
        // All four values are strings, so swapping two reads here or two writes in writeToParcel
        // would swap values silently, with no error.
        id = in.readString();
        manufacturer = in.readString();
        model = in.readString();
        androidVersion = in.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(manufacturer);
        dest.writeString(model);
        dest.writeString(androidVersion);
    }
}
