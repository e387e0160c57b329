package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a 400 reply: the server's errors, each with a code that names a string resource
 * of the message to show.
 */
public class ServerError implements Parcelable {

    public static final Parcelable.Creator<ServerError> CREATOR = new ServerErrorCreator();

    @SerializedName("Errors")
    private ModelError[] errors;

    public ServerError() {
    }

    /**
     * Reads the errors array that writeToParcel wrote; null stays null.
     */
    ServerError(Parcel in) {
        errors = in.createTypedArray(ModelError.CREATOR);
    }

    public ModelError[] getErrors() {
        return errors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(errors, flags);
    }

    /**
     * One error of the reply, known by its code.
     */
    public static class ModelError implements Parcelable {

        public static final Parcelable.Creator<ModelError> CREATOR = new ServerErrorModelErrorCreator();

        @SerializedName("Code")
        private String code;

        public ModelError() {
        }

        ModelError(Parcel in) {
            code = in.readString();
        }

        public String getCode() {
            return code;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
        }
    }
}
