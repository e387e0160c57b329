package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A country in which insurance partners can be connected. The list ends with an "Other" entry
 * that the app adds itself.
 */
public class PartnerCountry implements Parcelable {

    public static final Parcelable.Creator<PartnerCountry> CREATOR = new PartnerCountryCreator();

    @SerializedName("CountryCode")
    private String countryCode;
    @SerializedName("Name")
    private String name;
    @SerializedName("Url")
    private String url;

    public PartnerCountry() {
    }

    public PartnerCountry(String countryCode, String name, String url) {
        this.countryCode = countryCode;
        this.name = name;
        this.url = url;
    }

    /**
     * Reads in writeToParcel's order: code, name, url.
     */
    PartnerCountry(Parcel in) {
        countryCode = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public String getCountryCode() {
        return countryCode;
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
        dest.writeString(countryCode);
        dest.writeString(name);
        dest.writeString(url);
    }
}
