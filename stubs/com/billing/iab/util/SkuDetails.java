package com.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper's SkuDetails, read from the store's SKU JSON (productId,
 * type, price, price_amount_micros, price_currency_code, title, description).
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String type;
    private final String price;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        priceAmountMicros = o.optString("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The price in micro-units (1,000,000 = one unit of the currency), as text.
     */
    public String getPriceInMacros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
