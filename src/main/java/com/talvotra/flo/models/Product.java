/*
 * Holds one in-app product's store details (id, title, description, amount, currency) plus three
 * extra fields, and flattens them into an Android Parcel and back. writeToParcel and the Parcel
 * constructor move the eight fields in the same fixed order, so adding or reordering a field means
 * changing both. Two products count as equal when their sku values match ignoring case, and
 * hashCode follows the same rule.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * An in-app product that can be passed around as a Parcelable.
 */
public class Product implements Parcelable {

    private String id;
    private String title;
    private String skuDescription;
    private double amount;
    private String currencyCode;

    //custom fields
    private String talvotraProduct;
    private String sku;
    private String talvotraDescription;

    public Product() {

    }

    public String getId() {
        return id;
    }

    /**
     * Returns this so calls can be chained, as setSku also does; the other setters return nothing.
     */
    public Product setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSkuDescription() {
        return skuDescription;
    }

    public void setSkuDescription(String skuDescription) {
        this.skuDescription = skuDescription;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTalvotraProduct() {
        return talvotraProduct;
    }

    public void setTalvotraProduct(String talvotraProduct) {
        this.talvotraProduct = talvotraProduct;
    }

    public String getSku() {
        return sku;
    }

    public String getTalvotraDescription() {
        return talvotraDescription;
    }

    public void setTalvotraDescription(String talvotraDescription) {
        this.talvotraDescription = talvotraDescription;
    }

    public Product setSku(String sku) {
        this.sku = sku;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout Product(Parcel) reads back: writeString also carries null
        // strings, and the single double sits in fourth place between skuDescription and
        // currencyCode.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(skuDescription);
        dest.writeDouble(amount);
        dest.writeString(currencyCode);
        dest.writeString(talvotraProduct);
        dest.writeString(sku);
        dest.writeString(talvotraDescription);
    }

    public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();

    public Product(Parcel in) {
        id = in.readString();
        title = in.readString();
        skuDescription = in.readString();
        amount = in.readDouble();
        currencyCode = in.readString();
        talvotraProduct = in.readString();
        sku = in.readString();
        talvotraDescription = in.readString();

    }

    @Override
    public boolean equals(Object obj) {


        // Equality rests on sku alone, so products that differ in every other field but have skus
        // such as "Gold_Pack" and "gold_pack" compare equal.
        if (obj == null || !(obj instanceof Product)) {
            return false;
        }

        Product that = (Product) obj;
        if (that == this) {
            return true;
        } else {
            return this.sku.equalsIgnoreCase(that.getSku());
        }
    }

    /**
     * Consistent with equals: derived from the sku alone, ignoring case.
     */
    @Override
    public int hashCode() {
        // A null sku hashes to 0, and Locale.ROOT keeps the lowercasing independent of the device
        // language.
        return sku == null ? 0 : sku.toLowerCase(Locale.ROOT).hashCode();
    }
}
