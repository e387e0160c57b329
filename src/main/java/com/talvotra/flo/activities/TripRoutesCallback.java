/*
 * Draws the routes loaded for a trip on the overview map, using the origin and destination
 * captured at construction. The progress bar is hidden whether loading succeeds or fails.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.TripRoute;

class TripRoutesCallback implements TaskCallback<TripRoute[]> {
    final TripOverviewActivity activity;
    final Location origin;
    final Location destination;
    
    TripRoutesCallback(TripOverviewActivity activity_, Location origin_, Location dest_) {
        activity = activity_;
        origin = origin_;
        destination = dest_;
    }

    @Override
    public void onTaskComplete(TripRoute[] routes) {

        // The route is loaded once per screen, so there are no earlier overlays to clear.
        activity.renderMapRoute(routes, origin, destination);
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        // Failures are only logged: nothing is drawn and no message reaches the user.
        Log.e("TripOverviewActivity", "Exception: " + e.getLocalizedMessage());
        activity.hideProgressBar();
    }
}
