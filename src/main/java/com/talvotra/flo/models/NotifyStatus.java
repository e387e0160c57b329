/*
 * Gson model for the status of a feature notification request per country. isRequested is read
 * from the JSON key AlreadyExists, not from a key with its own name.
 */
package com.talvotra.flo.models;

import com.google.gson.annotations.SerializedName;

public class NotifyStatus {

    /**
     * The fields are package-private, so other classes in this package can set them directly
     * without the setters.
     */
    @SerializedName("FeatureId")
    String featureId;

    @SerializedName("CountryId")
    String countryId;

    @SerializedName("AlreadyExists")
    boolean isRequested;



    public String getFeatureId() {
        return featureId;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public boolean isRequested() {
        return isRequested;
    }

    public void setIsRequested(boolean isRequested) {
        this.isRequested = isRequested;
    }


}
