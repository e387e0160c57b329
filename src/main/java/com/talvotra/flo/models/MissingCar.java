package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A car the user could not find in the brand and model lists, reported to the server as JSON.
 * A manufacturing year of 0 means none was given.
 */
public class MissingCar implements Parcelable {

    public static final Parcelable.Creator<MissingCar> CREATOR = new MissingCarCreator();

    @SerializedName("Brand")
    private String brand;
    @SerializedName("Model")
    private String model;
    @SerializedName("ManufacturingYear")
    private int manufacturingYear;

    public MissingCar() {
    }

    /**
     * Reads in writeToParcel's order: brand, model, year.
     */
    MissingCar(Parcel in) {
        brand = in.readString();
        model = in.readString();
        manufacturingYear = in.readInt();
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setManufacturingYear(int manufacturingYear) {
        this.manufacturingYear = manufacturingYear;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeInt(manufacturingYear);
    }
}
