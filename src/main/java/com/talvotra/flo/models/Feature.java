package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A feature the server has opened for the user, known by its name.
 */
public class Feature implements Parcelable {

    /**
     * Name of the feature that opens the insurance partners section of the profile.
     */
    public static final String CAR_INSURANCE_FEATURE = "CarInsurance";

    public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();

    @SerializedName("Name")
    private String name;

    public Feature() {
    }

    Feature(Parcel in) {
        name = in.readString();
    }

    /**
     * Same rule as the EnumTypes enums: a blank name never matches, and the other name is
     * compared trimmed. The argument must not be null.
     */
    public boolean equalsName(String otherName) {
        return (TextUtils.isEmpty(otherName.trim()) ? false : TextUtils.equals(this.name, otherName.trim()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
