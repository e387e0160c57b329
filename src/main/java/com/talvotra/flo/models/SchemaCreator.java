/*
 * Builds a Schema from a Parcel through the Schema Parcel constructor and allocates Schema arrays
 * whose slots start as null.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SchemaCreator implements Parcelable.Creator<Schema> {
    @Override
    public Schema createFromParcel(Parcel source) {
        return new Schema(source);
    }

    @Override
    public Schema[] newArray(int size) {
        return new Schema[size];
    }
}
