package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play services' ActivityRecognition: the API and its client (see
 * ActivityRecognitionApi for how results are delivered).
 */
public final class ActivityRecognition {
    public static final Api API = new Api("ActivityRecognition.API", true);
    public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

    private ActivityRecognition() {
    }
}
