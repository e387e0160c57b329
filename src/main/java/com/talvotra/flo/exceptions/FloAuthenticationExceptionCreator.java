/*
 * Builds FloAuthenticationException instances from a Parcel by calling its protected Parcel
 * constructor, which it can reach because both classes share a package; newArray only allocates
 * null slots.
 */
package com.talvotra.flo.exceptions;

import android.os.Parcel;
import android.os.Parcelable;

final class FloAuthenticationExceptionCreator implements Parcelable.Creator<FloAuthenticationException> {

    @Override
    public FloAuthenticationException createFromParcel(Parcel source) {
        return new FloAuthenticationException(source);
    }

    @Override
    public FloAuthenticationException[] newArray(int size) {
        return new FloAuthenticationException[size];
    }
}
