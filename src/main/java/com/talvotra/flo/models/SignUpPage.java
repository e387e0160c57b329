package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app tour slide with the sign-up and sign-in actions, and whether it offers to skip them.
 */
public class SignUpPage extends AppTourPage {

    public static final Parcelable.Creator<SignUpPage> CREATOR = new SignUpPageCreator();

    private boolean skipVisible;

    public SignUpPage(int layoutResId, int imgResId, int titleResId, int descriptionResId, boolean skipVisible) {
        super(layoutResId, imgResId, titleResId, descriptionResId);
        this.skipVisible = skipVisible;
    }

    /**
     * The page's four ids first, then the skip flag as one byte.
     */
    SignUpPage(Parcel in) {
        super(in);
        skipVisible = in.readByte() == 1;
    }

    public boolean isSkipVisible() {
        return skipVisible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (skipVisible ? 1 : 0));
    }
}
