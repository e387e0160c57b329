package com.billing.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing helper's SkuDetails, read from the store's SKU JSON (productId,
 * price_amount_micros, price_currency_code, title, description).
 */
public class SkuDetails {
    private final String sku;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        priceAmountMicros = o.optString("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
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
