package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One setting the server sends for this app version: the preference key, its value as text and
 * the type to store it as (STRING, INT, FLOAT, BOOL or LONG).
 */
public class AppSetting implements Parcelable {

    public static final Parcelable.Creator<AppSetting> CREATOR = new AppSettingCreator();

    @SerializedName("Key")
    private String key;
    @SerializedName("Value")
    private String value;
    @SerializedName("DataType")
    private String dataType;

    public AppSetting() {
    }

    /**
     * Reads in writeToParcel's order: key, value, type.
     */
    AppSetting(Parcel in) {
        key = in.readString();
        value = in.readString();
        dataType = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getDataType() {
        return dataType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(dataType);
    }
}
