/*
 * Implements Parcelable.Creator for the nested ServerError.ModelError type, reading it through its
 * Parcel constructor and allocating arrays of that nested type on request.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerErrorModelErrorCreator implements Parcelable.Creator<ServerError.ModelError> {

    @Override
    public ServerError.ModelError createFromParcel(Parcel source) {
        return new ServerError.ModelError(source);
    }

    @Override
    public ServerError.ModelError[] newArray(int size) {
        return new ServerError.ModelError[size];
    }
}
