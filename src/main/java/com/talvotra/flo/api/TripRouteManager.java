/*
 * Serves a trip's routes from a local cache first and goes to the server only when that misses. A
 * null or empty cached array starts a download with the stored access token. TripRouteCallback
 * then writes the result back through cacheRoute.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.TripRouteHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;

public class TripRouteManager {

    private final Context context;
    private final TripRouteHelper api;

    final TripRouteDb database;

    public TripRouteManager(Context context, TripRouteHelper api, TripRouteDb database) {
        this.context = context;
        this.api = api;
        this.database = database;
    }

    /**
     * A cache hit completes on the calling thread. Without a non-empty access token, no server
     * call is made and the caller gets an exception instead.
     */
    public void GetTripRoute(final Trip trip, final TaskCallback<TripRoute[]> callback) {
        TripRoute[] tripRoutes = database.getTripRoute(trip);
        if (tripRoutes != null && tripRoutes.length > 0) {
            callback.onTaskComplete(tripRoutes);
        } else {
            AppPreferences preferences = AppPreferences.getInstance(context);
            AccessToken accessToken = preferences.getAccessToken();
            if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
                // The server id is sent as text; for example, server id 42 becomes "42".
                api.GetRouteForTrip(String.valueOf(trip.getServerId()), accessToken.getAccessToken(),
                        new TripRouteCallback(this, callback, trip));
            } else {
                callback.onException(new Exception("Please provide auth token"));
            }
        }
    }

    /**
     * Package-private hook that TripRouteCallback calls to store downloaded routes for the trip.
     */
    final void cacheRoute(Trip trip, TripRoute[] routes) {
        database.UpdateTripRoute(trip, routes);
    }
}
