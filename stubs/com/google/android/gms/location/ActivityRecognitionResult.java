package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' ActivityRecognitionResult. The result travels in the intent handed
 * to the requester's PendingIntent, as the Parcelable extra EXTRA_ACTIVITY_RESULT: putInto(Intent)
 * puts it there (ActivityRecognitionApi.deliver or a test does), hasResult/extractResult read it.
 * It holds the one detected activity its callers read.
 */
public class ActivityRecognitionResult implements Parcelable {
    public static final String EXTRA_ACTIVITY_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final DetectedActivity mostProbableActivity;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time, long elapsedRealtimeMillis) {
        this.mostProbableActivity = mostProbableActivity;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_ACTIVITY_RESULT);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        intent.setExtrasClassLoader(ActivityRecognitionResult.class.getClassLoader());
        return intent.getParcelableExtra(EXTRA_ACTIVITY_RESULT);
    }

    /**
     * Puts this result into the intent, where hasResult/extractResult find it.
     */
    public Intent putInto(Intent intent) {
        return intent.putExtra(EXTRA_ACTIVITY_RESULT, this);
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbableActivity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mostProbableActivity, flags);
    }

    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        @Override
        public ActivityRecognitionResult createFromParcel(Parcel source) {
            DetectedActivity activity = source.readParcelable(DetectedActivity.class.getClassLoader());
            return new ActivityRecognitionResult(activity, 0, 0);
        }

        @Override
        public ActivityRecognitionResult[] newArray(int size) {
            return new ActivityRecognitionResult[size];
        }
    };
}
