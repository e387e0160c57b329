/*
 * Takes a loaded trip for DriveActivity and passes the activity's current trip to access$1600
 * whether loading succeeded or not.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Arrays;
import java.util.Date;

class TripLoadCallback implements TaskCallback<Trip> {
    final DriveActivity activity;

    TripLoadCallback(DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Trip trip) {
        // A null trip keeps the existing currentTrip, so access$1600 then gets the previous trip.
        if (trip != null) {
            activity.currentTrip = trip;
        }

        DriveActivity.access$1600(activity, activity.currentTrip);

        activity.hideProgressBar();
    }

    @Override
    public void onException(final Exception exception) {
        // On failure the stack trace text goes to access$1100, and unlike success the progress bar
        // is not hidden.
        DriveActivity.access$1100(activity, Arrays.toString(exception.getStackTrace()), new Date().getTime());
        DriveActivity.access$1600(activity, activity.currentTrip);
    }
}
