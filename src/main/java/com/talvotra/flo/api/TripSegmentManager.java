/*
 * Reads trip segments from the local database and fills in each one's route and events from two
 * other stores. It also uploads new segments to the server. After an upload, SegmentUploadCallback
 * calls updateSegmentIds. That rewrites the segment row and moves route and event rows from the
 * segment's local id to the id the server assigned, so the three stores stay linked.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvotra.flo.backend.TripSegmentHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;
import com.google.gson.Gson;

public class TripSegmentManager {

    private final Context context;
    private final TripSegmentHelper api;
    private final TripSegmentDb segmentStore;
    private final TripRouteDb routeStore;
    private final SegmentEventTable eventStore;

    public TripSegmentManager(Context context, TripSegmentHelper api, TripSegmentDb segmentStore,
                              TripRouteDb routeStore, SegmentEventTable eventStore) {
        this.context = context;
        this.api = api;
        this.segmentStore = segmentStore;
        this.routeStore = routeStore;
        this.eventStore = eventStore;
    }

    /**
     * The segments are changed in place before return; an empty array comes back as is.
     */
    public TripSegment[] getTripSegments(Trip trip) {
        TripSegment[] segments = segmentStore.getTripSegments(trip);
        attachRouteAndEvents(segments);
        return segments;
    }

    public TripSegment[] getUnSyncedTripSegments() {
        TripSegment[] segments = segmentStore.getUnSyncedTripSegments();
        attachRouteAndEvents(segments);
        return segments;
    }

    /**
     * Does one route lookup and one event lookup per segment and sets both on that segment.
     */
    private void attachRouteAndEvents(TripSegment[] segments) {
        for (TripSegment segment : segments) {
            segment.setSegmentRoute(routeStore.getSegmentRoute(segment));
            segment.setSegmentEvents(eventStore.getSegmentEvents(segment));
        }
    }

    public void uploadNewSegment(final TripSegment segment, final TaskCallback<TripSegment> callback) {
        // Captured before the upload because the callback needs it to find the route and event
        // rows still stored under the local id.
        final int localId = segment.getLocalId();
        String segmentJson = new Gson().toJson(segment);
        AppPreferences preferences = AppPreferences.getInstance(context);
        AccessToken accessToken = preferences.getAccessToken();
        // A missing or empty token fails at once through onException, with no network call.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            api.AddNewSegment(segmentJson, accessToken.getAccessToken(),
                    new SegmentUploadCallback(this, localId, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * The same id pair is used for route and event rows. For example, local id 7 and server id 310
     * move both sets of rows from 7 to 310.
     */
    final void updateSegmentIds(int localId, TripSegment segment) {
        segmentStore.UpdateTripSegment(segment);
        routeStore.UpdateSegmentId(localId, segment.getServerId());
        eventStore.UpdateSegmentId(localId, segment.getServerId());
    }
}
