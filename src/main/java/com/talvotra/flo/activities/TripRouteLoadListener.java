/*
 * Hands loaded routes to the detail screen's renderMapRoute together with the trip, start and end
 * locations and animate flag captured when the route load was started.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;

class TripRouteLoadListener implements TaskCallback<TripRoute[]>
{
    final TripDetailActivity activity;
    final Trip trip;
    final Location start;
    final Location end;
    /**
     * These values are fixed at construction, so rendering uses what was passed in for this
     * request rather than reading them again.
     */
    final boolean animate;

    TripRouteLoadListener(TripDetailActivity activity, Trip trip, Location start, Location end, boolean animate)
    {
        this.activity = activity;
        this.trip = trip;
        this.start = start;
        this.end = end;
        this.animate = animate;
    }

    @Override
    public void onTaskComplete(TripRoute[] tripRoutes)
    {
        activity.renderMapRoute(tripRoutes, trip, start, end, animate);
        // The progress bar is hidden after rendering, or directly on error without rendering
        // anything.
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
