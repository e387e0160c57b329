package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slide of the app tour: the layout to inflate and the image, title and description resources
 * it shows. A resource id of 0 leaves that part as the layout has it.
 */
public class AppTourPage implements Parcelable {

    public static final Parcelable.Creator<AppTourPage> CREATOR = new AppTourPageCreator();

    private int layoutResId;
    private int imgResId;
    private int titleResId;
    private int descriptionResId;

    public AppTourPage(int layoutResId, int imgResId, int titleResId, int descriptionResId) {
        this.layoutResId = layoutResId;
        this.imgResId = imgResId;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
    }

    /**
     * Reads in writeToParcel's order: layout, image, title, description.
     */
    AppTourPage(Parcel in) {
        layoutResId = in.readInt();
        imgResId = in.readInt();
        titleResId = in.readInt();
        descriptionResId = in.readInt();
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDescriptionResId() {
        return descriptionResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layoutResId);
        dest.writeInt(imgResId);
        dest.writeInt(titleResId);
        dest.writeInt(descriptionResId);
    }
}
