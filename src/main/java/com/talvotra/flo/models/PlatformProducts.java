package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A product as the server offers it for this platform: the store SKU, and the server's own
 * product code and description, which the subscription screen copies into a Product.
 */
public class PlatformProducts implements Parcelable {

    public static final Parcelable.Creator<PlatformProducts> CREATOR = new PlatformProductsCreator();

    @SerializedName("Id")
    private String id;
    @SerializedName("Sku")
    private String sku;
    @SerializedName("DecosProducts")
    private String decosproducts;
    @SerializedName("Description")
    private String description;

    public PlatformProducts() {
    }

    /**
     * Reads in writeToParcel's order: four strings.
     */
    PlatformProducts(Parcel in) {
        id = in.readString();
        sku = in.readString();
        decosproducts = in.readString();
        description = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getDecosproducts() {
        return decosproducts;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sku);
        dest.writeString(decosproducts);
        dest.writeString(description);
    }
}
