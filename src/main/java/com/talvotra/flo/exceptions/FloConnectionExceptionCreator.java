/*
 * Rebuilds FloConnectionException from a Parcel through its package-reachable protected
 * constructor; newArray returns an array of the requested size with every slot null.
 */
package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

final class FloConnectionExceptionCreator implements Parcelable.Creator<FloConnectionException> {

    @Override
    public FloConnectionException createFromParcel(Parcel source) {
        return new FloConnectionException(source);
    }

    @Override
    public FloConnectionException[] newArray(int size) {
        return new FloConnectionException[size];
    }
}
