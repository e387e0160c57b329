/*
 * Fetches, reads and stores trip routes. GetTripRoute hands the trip to a background service with
 * method code 1, and the result returns asynchronously through TripRouteCallback. The other two
 * methods work synchronously on a TripRouteDb helper, opening it per call and closing it before
 * returning. One instance is created lazily and reused.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.services.TripRouteService;

public class TripRouteManager {

    private static TripRouteManager instance = null;

    private TripRouteManager() {

    }

    public static TripRouteManager getInstance() {
        if (instance == null) {
            instance = new TripRouteManager();
        }

        return instance;
    }

    /**
     * Retrieves the trip route for the trip
     *
     * @param context     The context
     * @param trip        The trip
     * @param callback    The callback
     */
    public void GetTripRoute(final Context context, final Trip trip, TaskCallback<TripRoute []> callback) {
        Intent msgIntent = new Intent(context, TripRouteService.class);
        // new Handler() binds to the calling thread's Looper, so results are posted back to that
        // thread; calling from a thread without a Looper throws.
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new TripRouteCallback(this, callback));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        msgIntent.putExtra("INTENT_METHOD", 1);
        msgIntent.putExtra("TRIP_ITEM", trip);
        context.startService(msgIntent);
    }

    /**
     * Retrieves the segment's average speed
     * @param context   The Context
     * @param segment   The segment
     * @return          The average speed
     */
    public float GetSegmentAverageSpeed(Context context, TripSegment segment){
        TripRouteDb tripRouteTable = getDatabase(context);
        // Stays 0.0f when the segment or the helper is null; for example, a null segment still
        // closes the helper and returns 0.0f.
        float result = 0.0f;

        if (segment != null && tripRouteTable != null) {
            // The average is looked up by the segment's local trip id together with its local
            // segment id.
            result = tripRouteTable.GetAverageSpeed(segment.getLocalTripId(), segment.getLocalId());
        }

        // Closing happens whether or not a segment was given, so the helper opened above is
        // released on every path where it exists.
        if (tripRouteTable != null) {
            tripRouteTable.closeDatabase();
        }

        return result;
    }

    /**
     * Saves trip routes
     *
     * @param context     The context
     * @param routes      The routes
     */
    public void LogTripRoute(Context context, TripRoute [] routes ){
        final TripRouteDb tripRouteTable = getDatabase(context);
        // The whole array is written in one call, and the helper is then closed.
        tripRouteTable.LogTripRoute(routes);
        tripRouteTable.closeDatabase();
    }

    TripRouteDb getDatabase(Context context){
        return BaseDatabaseHelper.GetHelper(TripRouteDb.class, context);
    }
}
