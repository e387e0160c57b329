package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle (a version of a car model) of one brand, as the server lists it and hands it back inside a UserCar.
 */
public class Vehicle implements Parcelable {

    public static final Parcelable.Creator<Vehicle> CREATOR = new VehicleCreator();

    @SerializedName("Id")
    private long id;
    @SerializedName("Name")
    private String name;
    @SerializedName("BrandName")
    private String brandName;
    @SerializedName("BrandId")
    private long brandId;
    @SerializedName("ModelName")
    private String modelName;

    public Vehicle() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    Vehicle(Parcel in) {
        id = in.readLong();
        name = in.readString();
        brandName = in.readString();
        brandId = in.readLong();
        modelName = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandName() {
        return brandName;
    }

    public long getBrandId() {
        return brandId;
    }

    /**
     * The model this vehicle is a version of; the add-car screen groups vehicles by it.
     */
    public String getModelName() {
        return modelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(brandName);
        dest.writeLong(brandId);
        dest.writeString(modelName);
    }
}
