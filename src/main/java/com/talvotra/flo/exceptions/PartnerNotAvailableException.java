package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server has no insurance partner feature for this user (a 404). Parcelable like the other
 * exceptions passed in a Bundle; it carries nothing across the parcel.
 */
public class PartnerNotAvailableException extends Exception implements Parcelable {

    public PartnerNotAvailableException() {
        super();
    }

    protected PartnerNotAvailableException(Parcel in) {
        this();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<PartnerNotAvailableException> CREATOR = new PartnerNotAvailableExceptionCreator();
}
