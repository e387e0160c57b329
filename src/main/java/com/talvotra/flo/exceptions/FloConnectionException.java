/*
 * Checked exception that may carry a ServerError and is Parcelable, so it can travel in a Bundle
 * or Intent. writeToParcel and the Parcel constructor handle that single field in matching form;
 * message, cause and stack trace are not written. CREATOR delegates to
 * FloConnectionExceptionCreator.
 */
package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.models.ServerError;

public class FloConnectionException extends Exception implements Parcelable {
    ServerError serverError = null;

    public FloConnectionException() {
        super();
    }

    public FloConnectionException(ServerError serverError) {
        this();
        this.serverError = serverError;
    }

    protected FloConnectionException(Parcel in) {
        serverError = in.readParcelable(ServerError.class.getClassLoader());
    }

    public ServerError getServerError() {
        return serverError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(serverError, flags);
    }

    public static final Parcelable.Creator<FloConnectionException> CREATOR = new FloConnectionExceptionCreator();
}
