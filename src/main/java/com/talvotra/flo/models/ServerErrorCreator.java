/*
 * Reconstructs a ServerError from a Parcel using its Parcel constructor, and allocates ServerError
 * arrays of the size the framework asks for.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class ServerErrorCreator implements Parcelable.Creator<ServerError> {
    @Override
    public ServerError createFromParcel(Parcel source) {
        return new ServerError(source);
    }

    @Override
    public ServerError[] newArray(int size) {
        return new ServerError[size];
    }
}
