/*
 * Hands the day-wise trip containers from a finished task to OtherTripsActivity, which shows them
 * and then refreshes its empty view. On failure only the progress bar is hidden.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.DayWiseTripsContainer;

class OtherTripsTaskCallback implements TaskCallback<DayWiseTripsContainer[]> {
    final OtherTripsActivity activity;

    OtherTripsTaskCallback(OtherTripsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(DayWiseTripsContainer[] result) {
        activity.dayWiseTrips = result;
        // The result is stored on the activity before showDayWiseTrips, which takes no argument.
        activity.showDayWiseTrips();
        // Runs after the trips are shown, so the empty view reflects the new result.
        activity.updateEmptyView();
    }

    @Override
    public void onException(Exception exception) {
        activity.hideProgressBar();
    }
}
