/*
 * Holds version-check data that Gson fills from capitalized JSON keys: three version strings, a
 * force-update flag, an error flag and an array of ServerError entries. The fields are
 * package-private and have accessors. The Parcel form holds only the three strings and the two
 * flags, so errors is null in any unparceled copy.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class VersionInfo implements Parcelable {

    /**
     * Reads the strings and flags in the order writeToParcel writes them; the errors array is not
     * read and stays null.
     */
    public VersionInfo(Parcel in) {
        latestVersion = in.readString();
        previousVersion = in.readString();
        yourVersion = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, so only the byte 1 reads
        // back as true.
        isForceUpdate = in.readByte() == 1;
        hasError = in.readByte() == 1;
    }

    @SerializedName("LatestVersion")
    String latestVersion;

    @SerializedName("PreviousVersion")
    String previousVersion;

    @SerializedName("YourVersion")
    String yourVersion;

    @SerializedName("ForceUpdate")
    boolean isForceUpdate;

    @SerializedName("ValidationErrors")
    ServerError[] errors;

    @SerializedName("HasError")
    boolean hasError;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(String previousVersion) {
        this.previousVersion = previousVersion;
    }

    public String getYourVersion() {
        return yourVersion;
    }

    public void setYourVersion(String yourVersion) {
        this.yourVersion = yourVersion;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public ServerError [] getErrors() {
        return errors;
    }

    public void setErrors(ServerError[] errors) {
        this.errors = errors;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null errors array and otherwise each element's
        // toString in brackets.
        return "VersionInfo{" +
                "latestVersion='" + latestVersion + '\'' +
                ", previousVersion='" + previousVersion + '\'' +
                ", yourVersion='" + yourVersion + '\'' +
                ", isForceUpdate=" + isForceUpdate +
                ", errors=" + Arrays.toString(errors) +
                ", hasError=" + hasError +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errors is not written here, so a parceled copy drops any validation errors.
        dest.writeString(latestVersion);
        dest.writeString(previousVersion);
        dest.writeString(yourVersion);
        dest.writeByte((byte) (isForceUpdate ? 1 : 0));
        dest.writeByte((byte) (hasError ? 1 : 0));
    }

    public static final Parcelable.Creator<VersionInfo> CREATOR = new VersionInfoCreator();
}
