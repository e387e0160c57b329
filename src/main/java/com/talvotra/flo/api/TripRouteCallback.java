/*
 * Receives the routes downloaded for a trip. It delivers them to the caller first, then caches
 * them in the route database and closes that database.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;

class TripRouteCallback implements TaskCallback<TripRoute[]> {

    final TripRouteManager owner;
    final TaskCallback callback;
    final Trip trip;

    TripRouteCallback(TripRouteManager owner, TaskCallback callback, Trip trip) {
        this.owner = owner;
        this.callback = callback;
        this.trip = trip;
    }

    @Override
    public void onTaskComplete(TripRoute[] routes) {
        // The caller is answered before the cache write, so it gets the routes even if caching
        // later throws.
        callback.onTaskComplete(routes);
        owner.cacheRoute(trip, routes);
        owner.database.closeDatabase();
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
