/*
 * Handles the result of saving a trip from the trip overview. When reopenTrip is set, the screen
 * finishes with the trip whether the save worked or not. Otherwise success shows a toast and
 * failure is only logged.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripUpdateCallback implements TaskCallback<Boolean> {
    final TripOverviewActivity activity;
    final boolean reopenTrip;
    final Trip trip;
    
    TripUpdateCallback(TripOverviewActivity activity_, boolean reopen_, Trip trip_) {
        activity = activity_;
        reopenTrip = reopen_;
        trip = trip_;
    }

    @Override
    public void onTaskComplete(Boolean success) {
        // The Boolean result is not inspected, so any completion is treated as success.
        Log.v("TripOverview", "trip updated successfully");
        activity.hideProgressBar();

        if (reopenTrip) {
            activity.finishWithTrip(trip);
        } else {
            Toast.makeText(activity, activity.getString(R.string.update_car_success), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onException(Exception e) {
        Log.v("TripOverview", "trip update failed");
        activity.hideProgressBar();
        if (reopenTrip) {
            activity.finishWithTrip(trip);
        }
    }
}
