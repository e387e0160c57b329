package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A car brand from the server's list, from which the user picks the model of a car.
 */
public class Brand implements Parcelable {

    public static final Parcelable.Creator<Brand> CREATOR = new BrandCreator();

    @SerializedName("Id")
    private long id;
    @SerializedName("Name")
    private String name;

    public Brand() {
    }

    /**
     * Reads in writeToParcel's order: id, then name.
     */
    Brand(Parcel in) {
        id = in.readLong();
        name = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }
}
