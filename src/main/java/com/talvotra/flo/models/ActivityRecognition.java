/*
 * Holds one recognition result that can be written to and rebuilt from a Parcel. The four fields
 * are set only by the two constructors, so an instance never changes after creation.
 */
package com.talvotra.flo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One activity-recognition result: the activity's name and type, when it was detected and how
 * sure the recognizer is (0-100).
 */
public class ActivityRecognition implements Parcelable {

    public static final Parcelable.Creator<ActivityRecognition> CREATOR = new ActivityRecognitionCreator();

    private String mode;
    private String time;
    private int confidenceLevel;
    private int activityType;

    /**
     * The time string is kept as given, without parsing, and confidenceLevel is stored with no
     * range check.
     */
    public ActivityRecognition(String mode, String time, int confidenceLevel, int activityType) {
        this.mode = mode;
        this.time = time;
        this.confidenceLevel = confidenceLevel;
        this.activityType = activityType;
    }

    /**
     * Reads in writeToParcel's order: mode, time, confidence, type.
     */
    ActivityRecognition(Parcel in) {
        mode = in.readString();
        time = in.readString();
        confidenceLevel = in.readInt();
        activityType = in.readInt();
    }

    public int getActivityType() {
        return activityType;
    }

    public int getConfidenceLevel() {
        return confidenceLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeString(time);
        // Both ints share one type, so swapping their order here or in the Parcel constructor
        // would silently exchange confidence and activity type.
        dest.writeInt(confidenceLevel);
        dest.writeInt(activityType);
    }
}
