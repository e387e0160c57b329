/*
 * Represents a purchase order and its transaction data. Gson fills it from the JSON keys in the
 * annotations, it moves between Android components as a Parcelable, and getContentValues stores it
 * as a database row. writeToParcel and the Parcel constructor share one fixed field order, and
 * OrderCreator calls that constructor. The synced flag goes through both the parcel and the row.
 */
package com.talvotra.flo.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvotra.flo.commonhelpers.BoolConverter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order implements Parcelable {
    /**
     * Server id from the JSON key id; getContentValues writes it to the ServerId column.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("OrderDate")
    private Date orderDate;
    @SerializedName("TransactionId")
    private String transactionId;
    @SerializedName("TransactionResponse")
    private String transactionResponse;
    @SerializedName("Status")
    private String status;
    @SerializedName("TransactionToken")
    private String transactionToken;
    @SerializedName("TransactionSignature")
    private String transactionSignature;
    @SerializedName("CancellationDate")
    private Date cancellationDate;
    /**
     * The amount is kept as a String, like the currency code and product ids, and nothing in this
     * class parses it.
     */
    @SerializedName("Amount")
    private String amount;
    @SerializedName("CurrencyCode")
    private String currencycode;
    @SerializedName("PlatformProductId")
    private String platformProductId;
    @SerializedName("talvotra_products")
    private String talvotraProduct;
    /**
     * The SKU comes from the JSON key product_id, while getContentValues stores it under sku.
     */
    @SerializedName("product_id")
    private String sku;

    /**
     * False for a new or JSON-built order. It is stored as an int through BoolConverter in both
     * the parcel and the row.
     */
    private boolean synced = false;
    /**
     * localId has no SerializedName and getContentValues does not write it. It is carried only
     * through the parcel, between id and orderDate.
     */
    private String localId;

    public Order() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them. orderDate is always rebuilt from
     * the stored millis, so it is non-null after reading.
     */
    public Order(Parcel in) {
        id = in.readString();
        localId = in.readString();
        orderDate = new Date(in.readLong());
        transactionId = in.readString();
        sku = in.readString();
        transactionResponse = in.readString();
        status = in.readString();
        transactionToken = in.readString();
        transactionSignature = in.readString();
        // 0 marks a missing cancellation date
        long cancellationTime = in.readLong();
        // A cancellation stamped exactly at the epoch (millis 0) cannot be told apart from no
        // cancellation and reads back as null.
        cancellationDate = cancellationTime == 0 ? null : new Date(cancellationTime);
        amount = in.readString();
        currencycode = in.readString();
        platformProductId = in.readString();
        talvotraProduct = in.readString();
        // BoolConverter turns the stored int back into the flag that boolToInt wrote.
        synced = BoolConverter.intToBool(in.readInt());
    }

    public static final Parcelable.Creator<Order> CREATOR = new OrderCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read back by position, so any change to the order or type of a write here must
     * also be made in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(localId);
        // orderDate must be set before parcelling; a null date throws NullPointerException here.
        dest.writeLong(orderDate.getTime());
        dest.writeString(transactionId);
        dest.writeString(sku);
        dest.writeString(transactionResponse);
        dest.writeString(status);
        dest.writeString(transactionToken);
        dest.writeString(transactionSignature);
        dest.writeLong(cancellationDate == null ? 0 : cancellationDate.getTime());
        dest.writeString(amount);
        dest.writeString(currencycode);
        dest.writeString(platformProductId);
        dest.writeString(talvotraProduct);
        dest.writeInt(BoolConverter.boolToInt(synced));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }

    public void setTransactionResponse(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public void setTransactionToken(String transactionToken) {
        this.transactionToken = transactionToken;
    }

    public String getTransactionSignature() {
        return transactionSignature;
    }

    public void setTransactionSignature(String transactionSignature) {
        this.transactionSignature = transactionSignature;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }

    public void setCancellationDate(Date cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public void setCurrencycode(String currencycode) {
        this.currencycode = currencycode;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTalvotraProduct() {
        return talvotraProduct;
    }

    public void setTalvotraProduct(String talvotraProduct) {
        this.talvotraProduct = talvotraProduct;
    }

    public String getPlatformProductId() {
        return platformProductId;
    }

    public void setPlatformProductId(String platformProductId) {
        this.platformProductId = platformProductId;
    }

    /**
     * Builds the database row. orderDate must be non-null because its millis are read every time.
     * A missing cancellation date is put as an explicit null, so an update with these values
     * clears that column. localId is not included, and the column name oderdate is used as it
     * stands.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ServerId", this.id);
        values.put("oderdate", this.orderDate.getTime());
        values.put("transactionid", this.transactionId);
        values.put("transactionresponse", this.transactionResponse);
        values.put("transactionsignature", this.transactionSignature);
        values.put("transactiontoken", this.transactionToken);
        values.put("status", this.status);
        values.put("cancellationdate", this.cancellationDate == null ? null : this.cancellationDate.getTime());
        values.put("amount", this.amount);
        values.put("currencycode", this.currencycode);
        values.put("platform_product_id", this.platformProductId);
        values.put("talvotra_products", this.talvotraProduct);
        values.put("synced", BoolConverter.boolToInt(this.synced));
        values.put("sku", this.sku);
        // Logs the platform product id at debug level on every call.
        Log.d("PRODUCT", "platformProductId::" + platformProductId);

        return values;
    }

    /**
     * Lists every field, including the transaction token and signature.
     */
    @Override
    public String toString() {
        return "Order{" +
                "id='" + id + '\'' +
                ", localId='" + localId + '\'' +
                ", orderDate=" + orderDate +
                ", transactionId='" + transactionId + '\'' +
                ", sku='" + sku + '\'' +
                ", transactionResponse='" + transactionResponse + '\'' +
                ", status='" + status + '\'' +
                ", transactionToken='" + transactionToken + '\'' +
                ", transactionSignature='" + transactionSignature + '\'' +
                ", cancellationDate=" + cancellationDate +
                ", amount='" + amount + '\'' +
                ", currencycode='" + currencycode + '\'' +
                ", platformProductId='" + platformProductId + '\'' +
                ", talvotraProduct='" + talvotraProduct + '\'' +
                ", synced=" + synced +
                '}';
    }
}
