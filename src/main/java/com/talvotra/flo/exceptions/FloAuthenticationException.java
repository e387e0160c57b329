/*
 * Checked exception that may carry a ServerError and can be passed between Android components as a
 * Parcelable. Only the ServerError is written to the parcel, so a rebuilt instance has no message
 * or cause and gets a fresh stack trace. CREATOR rebuilds it through the Parcel constructor.
 */
package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvotra.flo.models.ServerError;

public class FloAuthenticationException extends Exception implements Parcelable {

    ServerError serverError = null;

    public FloAuthenticationException() {
        super();
    }

    public FloAuthenticationException(ServerError serverError){
        this();
        this.serverError = serverError;
    }

    protected FloAuthenticationException(Parcel in) {
        serverError = in.readParcelable(ServerError.class.getClassLoader());
    }

    public ServerError getServerError(){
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

    public static final Parcelable.Creator<FloAuthenticationException> CREATOR = new FloAuthenticationExceptionCreator();
}
