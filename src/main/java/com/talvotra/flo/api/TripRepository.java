/*
 * Sits between the trip HTTP helper and the local stores for trips, routes, events, segments,
 * segment events, favourite locations and tags. Read methods answer from local stores and decorate
 * trips through favoriteStore.formatForFavorites. Network methods first read an access token from
 * the AppPreferences singleton, then hand the request a helper callback. That callback writes the
 * server result back through this class's package-private methods before it notifies the caller.
 * Favourite matching runs before a trip is started, stopped or saved, so every stored trip carries
 * its nearest favourite ids.
 */
package com.talvotra.flo.api;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.talvotra.flo.R;
import com.talvotra.flo.backend.TripHttpHelper;
import com.talvotra.flo.backend.TripTagBackendHelper;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.FavoriteLocationTable;
import com.talvotra.flo.database.SegmentEventTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripEventTable;
import com.talvotra.flo.database.TripRouteDb;
import com.talvotra.flo.database.TripSegmentDb;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.AccessToken;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripDetailContainer;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.WeeklyTripStatistics;

import java.util.Date;

/**
 * Mediates between Trip Api and local Store
 */
public class TripRepository {
    /**
     * Used for the preferences singleton, the network check and localized error strings.
     */
    final Context context;
    /**
     * Package-private because the helper callbacks read and write tripStore directly.
     */
    final TripDatabaseHelper tripStore;
    final FavoriteLocationTable favoriteStore;
    TripTagDb tagStore;
    private final TripHttpHelper tripApi;
    /**
     * Stays null with the short constructor, as do routeStore, eventStore, segmentEventStore and
     * tripSyncApi.
     */
    TripSegmentDb segmentStore;
    SegmentEventTable segmentEventStore;
    TripTagBackendHelper tripSyncApi;
    private final AppPreferences accessTokenManager;
    private TripRouteDb routeStore;
    private TripEventTable eventStore;

    /**
     * Leaves the route, event, segment and segment-event stores null. Only methods that avoid
     * them, such as the pure reads and GetAllTrips, work with an instance built here.
     */
    public TripRepository(Context context, TripHttpHelper api, TripDatabaseHelper tripStore, FavoriteLocationTable favoriteStore, TripTagDb
            tagStore, AppPreferences accessTokenManager) {
        this.context = context;
        this.tripApi = api;
        this.tripStore = tripStore;
        this.favoriteStore = favoriteStore;
        this.tagStore = tagStore;
        this.accessTokenManager = accessTokenManager;
    }

    /**
     * Full wiring, needed by recoverTrips, GetFullTripData, deleteTripLocally and
     * saveTripAndRelatedData.
     */
    public TripRepository(Context context, TripHttpHelper api, TripDatabaseHelper tripStore, TripRouteDb routeStore, TripEventTable eventStore,
            TripSegmentDb segmentStore, SegmentEventTable segmentEventStore, FavoriteLocationTable favoriteStore, TripTagDb tagStore, TripTagBackendHelper
            tripSyncApi, AppPreferences accessTokenManager) {
        this.context = context;
        this.tripApi = api;
        this.tripStore = tripStore;
        this.routeStore = routeStore;
        this.eventStore = eventStore;
        this.segmentStore = segmentStore;
        this.segmentEventStore = segmentEventStore;
        this.favoriteStore = favoriteStore;
        this.tagStore = tagStore;
        this.tripSyncApi = tripSyncApi;
        this.accessTokenManager = accessTokenManager;
    }

    /**
     * Needs a non-empty token. Both dates are sent as UTC strings. TripsRangeCallback stores the
     * trips for that range and reports only true to the caller.
     */
    public void GetAllTrips(Date from, Date to, TaskCallback<Boolean> callback) {
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            String rangeFrom = DateUtils.getUTCDate(from);
            String rangeTo = DateUtils.getUTCDate(to);
            tripApi.GetAllTrips(rangeFrom, rangeTo, accessToken.getAccessToken(), new
                    TripsRangeCallback(this, from, to, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * Returns null when no trip is stored; formatting is skipped in that case.
     */
    public Trip getLatestTripLocal() {
        Trip trip = tripStore.getLatestTrip();
        if (trip != null) {
            favoriteStore.formatForFavorites(trip);
        }
        return trip;
    }

    /**
     * Repairs trips that were never finished. For each one it drops the last incomplete segment,
     * then rebuilds the summary from the last completed segment and the stored averages. Trips
     * with no completed segment are left untouched.
     */
    public void recoverTrips() {
        Trip[] incompleteTrips = tripStore.GetIncompleteTrips();
        for (Trip trip : incompleteTrips) {
            // Runs first so the partial segment and its route and events are gone before the last
            // completed segment is looked up.
            removeIncompleteSegment(trip);
            TripSegment lastSegment = segmentStore.getLastCompletedTripSegment(trip);
            if (lastSegment != null) {
                int localTripId = trip.getLocalId();
                TripRoute lastRoute = routeStore.getLatestSegmentRoute(lastSegment);
                Float score = segmentStore.getAverageTripScore(localTripId);
                Float averageSpeed = routeStore.GetAverageSpeed(localTripId);
                Float maxSpeed = routeStore.GetMaxSpeed(localTripId);

                trip.setAverageSpeed(averageSpeed);
                trip.setMaxSpeed(maxSpeed);
                // The average is truncated to an int, so 87.9 becomes 87.
                trip.setTripScore(score.intValue());
                // The distance is the end reading of the last completed segment, not a sum over
                // segments.
                trip.setDistanceTravelled(lastSegment.getEndKMS());
                // The end point and time come from that segment's latest route point. Without one,
                // the stored end values stay as they were.
                if (lastRoute != null) {
                    trip.setEndLocation(lastRoute.getLocation());
                    trip.setEndTime(lastRoute.getTimeStamp());
                }

                if (TripDatabaseHelper.IsSmallTrip(trip)) {
                    trip.setStatus(EnumTypes.TripStatus.TYPE_SHORT_TRIP.getName());
                } else {
                    trip.setStatus(EnumTypes.TripStatus.TYPE_COMPLETED.getName());
                }
                tripStore.UpdateTrip(trip);
            }

        }
    }

    private void removeIncompleteSegment(Trip trip) {
        TripSegment segment = segmentStore.getLastIncompleteTripSegment(trip);
        if (segment != null) {
            // Child rows go first: the segment's events, then its route, then the segment itself.
            segmentEventStore.deleteSegmentEvents(segment);
            routeStore.deleteSegmentRoute(segment);
            segmentStore.deleteTripSegment(segment);
        }
    }

    public Trip getLocalTrip(int localTripId) {
        Trip trip = tripStore.GetTripWithLocalId(localTripId);
        if (trip != null) {
            // Refreshes the trip's tag objects from the tag store before the trip is returned.
            // Returns null if no trip has this local id.
            tagStore.updateTripTags(trip.getTripTags());
            favoriteStore.formatForFavorites(trip);
        }
        return trip;
    }

    public DayWiseTripsContainer[] getDayWiseTripContainers(Date from, Date to) {
        DayWiseTripsContainer[] wiseTripsContainers = tripStore.GetDayWiseTripsContainers(from, to);
        // Each day's trips get favourite formatting; an empty range yields an empty array.
        for (DayWiseTripsContainer container : wiseTripsContainers) {
            favoriteStore.formatForFavorites(container.getTrips());
        }
        return wiseTripsContainers;
    }

    public DayWiseTripsContainer[] getDayWiseOtherTripContainers(Date from, Date to) {
        DayWiseTripsContainer[] wiseTripsContainers = tripStore.GetDayWiseOtherTripsContainers(from, to);
        for (DayWiseTripsContainer container : wiseTripsContainers) {
            favoriteStore.formatForFavorites(container.getTrips());
        }
        return wiseTripsContainers;
    }

    /**
     * The local count is taken before any request. With a token, the server count request goes out
     * and the local count travels with the callback. Without a token, the error is logged and the
     * caller still gets a result: local statistics if the range has trips, otherwise an empty
     * WeeklyTripStatistics for the range. onException is never called.
     */
    public void GetWeekStatistics(Date from, Date to, TaskCallback<WeeklyTripStatistics> callback) {
        int tripCount = tripStore.GetTotalTrips(from, to);
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            String rangeFrom = DateUtils.getUTCDate(from);
            String rangeTo = DateUtils.getUTCDate(to);
            tripApi.getMyTripsCount(rangeFrom, rangeTo, accessToken.getAccessToken(), new WeeklyStatsFetchCallback(this, from, to, callback, tripCount));
        } else {
            AnalyticsLogger.logError("-3", "GetTripCountMethod", new Exception("Please provide auth token"));
            if (tripCount > 0)
                callback.onTaskComplete(getWeeklyStatistics(from, to, false));
            else
                callback.onTaskComplete(new WeeklyTripStatistics(from, to));
        }
    }

    /**
     * Same flow as GetWeekStatistics, but it counts "other" trips, passes true for otherTrip and
     * uses WeeklyStatsRefreshCallback.
     */
    public void GetWeekStatisticsForOtherTrips(Date from, Date to, TaskCallback<WeeklyTripStatistics> callback) {
        int tripCount = tripStore.GetTotalOtherTrips(from, to);
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            String rangeFrom = DateUtils.getUTCDate(from);
            String rangeTo = DateUtils.getUTCDate(to);
            tripApi.getOtherTripsCount(rangeFrom, rangeTo, accessToken.getAccessToken(), new WeeklyStatsRefreshCallback(this, from, to, callback, tripCount));
        } else {
            AnalyticsLogger.logError("-3", "GetTripCountMethod", new Exception("Please provide auth token"));
            if (tripCount > 0)
                callback.onTaskComplete(getWeeklyStatistics(from, to, true));
            else
                callback.onTaskComplete(new WeeklyTripStatistics(from, to));
        }
    }

    public void GetFullTripData(Trip trip, TaskCallback<TripSegment[]> callback) {
        TripSegment[] segments = loadTripSegments(trip);
        // Local data is used only when there is at least one segment and the first one has a
        // route. Otherwise the segments are fetched from the server.
        if (segments != null && segments.length > 0 && segments[0].getSegmentRoute() != null) {
            //Segments and their routes found locally
            TripEvent[] tripEvents = eventStore.getTripEvents(trip);
            TripDetailContainer container = new TripDetailContainer();
            favoriteStore.formatForFavorites(trip);
            container.setTrip(trip);
            container.setSegmentCount(segments.length);
            container.setTripSegments(segments);
            container.setTripEvents(tripEvents);
            // The callback receives only the segments; the trip itself is formatted in place.
            callback.onTaskComplete(segments);
        } else {
            // The server path needs both connectivity and a token. Offline, the error message is
            // the localized "internet not available" string.
            if (NetworkHelper.IsInternetAvailable(context)) {
                AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken()))
                    tripApi.GetFullTrip(String.valueOf(trip.getServerId()), accessToken.getAccessToken(), new
                            TripSegmentsSaveCallback(this, trip, callback));
                else
                    callback.onException(new Exception("Please provide auth token"));
            } else {
                callback.onException(new Exception(context.getResources().getString(R.string
                        .title_internet_not_available)));
            }
        }

    }

    /**
     * Fetches every trip in the range. The needOtherTrip flag is handed to TripsSyncCallback
     * unchanged.
     */
    final void fetchTripsForStatistics(Date from, Date to, boolean needOtherTrip, TaskCallback<WeeklyTripStatistics> callback) {
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            String rangeFrom = DateUtils.getUTCDate(from);
            String rangeTo = DateUtils.getUTCDate(to);
            tripApi.GetAllTrips(rangeFrom, rangeTo, accessToken.getAccessToken(), new
                    TripsSyncCallback(this, from, to, needOtherTrip, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    public Trip startTrip(Trip startedTrip) {
        // Matching runs on the input before StartTrip so the stored row includes favourite ids.
        // The trip returned by the store is what the caller gets.
        matchFavoriteLocations(startedTrip);

        Trip startedFavoriteTrip = tripStore.StartTrip(startedTrip);
        favoriteStore.formatForFavorites(startedFavoriteTrip);
        return startedFavoriteTrip;
    }

    public Trip stopTrip(Trip trip) {
        // Same order as startTrip: match favourites, store, then format what the store returns.
        matchFavoriteLocations(trip);

        Trip savedTrip = tripStore.StopTrip(trip);
        favoriteStore.formatForFavorites(savedTrip);
        return savedTrip;
    }

    public void LogTripToServer(Trip trip, ContentValues tripForegroundSeconds, TaskCallback<Trip> callback) {
        // The local id is captured before the request so TripLocalIdCallback can tie the server
        // reply back to the local row.
        int tripLocalId = trip.getLocalId();
        ContentValues values = getLogTripContentValues(trip);
        // putAll overwrites keys already present, so entries in tripForegroundSeconds replace
        // same-named fields such as RecordingForegroundTime.
        values.putAll(tripForegroundSeconds);
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            tripApi.LogTripDetails(values, accessToken.getAccessToken(), new TripLocalIdCallback(this, tripLocalId, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * Local data wins. The server is asked only when nothing is stored, and a missing token yields
     * a successful null instead of an error.
     */
    public void GetLatestTrip(TaskCallback<Trip> callback) {
        Trip latestLocalTrip = tripStore.getLatestTrip();
        if (latestLocalTrip != null) {
            favoriteStore.formatForFavorites(latestLocalTrip);
            callback.onTaskComplete(latestLocalTrip);
        } else {
            AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();

            if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
                tripApi.getLatestTrip(accessToken.getAccessToken(), new TripFormatCallback(this, callback));
            } else {
                callback.onTaskComplete(null);
            }
        }
    }

    public void deleteTripOnServer(Trip trip, TaskCallback<Boolean> callback) {
        // A positive server id means the server knows the trip, so deletion must go through it.
        // Without one, only local rows are removed and true is reported at once.
        if (trip.getServerId() > 0) {
            // delete on server side
            if (!NetworkHelper.IsInternetAvailable(context)) {
                // Offline is reported as ServerNotAccessibleException, unlike the generic
                // missing-token error.
                callback.onException(new ServerNotAccessibleException());
            } else {
                AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();
                if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
                    String tripServerId = String.valueOf(trip.getServerId());
                    tripApi.deleteTrip(tripServerId, accessToken.getAccessToken(), new TripDeleteCallback(this, trip, callback));
                } else {
                    callback.onException(new Exception("Please provide auth token"));
                }
            }
        } else {
            deleteTripLocally(trip);
            callback.onTaskComplete(true);
        }
    }

    /**
     * Saves locally only; no request is sent.
     */
    public void UpdateTrip(Trip trip, TaskCallback<Trip> callback) {
        saveTripAndNotify(trip, callback);
    }

    private void saveTripAndNotify(Trip trip, TaskCallback<Trip> callback) {
        saveTripAndRelatedData(trip);
        callback.onTaskComplete(trip);
    }

    public void updateTripToServer(Trip trip, TaskCallback<Trip> callback) {
        // A caller's copy may lack the server id, so it is copied from the stored row with the
        // same local id. That row must exist here.
        if (trip.getServerId() <= 0) {
            Trip localTrip = tripStore.GetTripWithLocalId(trip.getLocalId());
            trip.setServerId(localTrip.getServerId());
        }

        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            // Still checked after the copy, because the stored row may not have a server id
            // either.
            if (trip.getServerId() > 0) {
                ContentValues tripUpdateContentValue = getUpdateTripContentValues(trip);
                tripApi.updateTrip(tripUpdateContentValue, accessToken.getAccessToken(), new TripUpdateCallback(this, trip, callback));
            } else {
                callback.onException(new Exception("Trip has no server id"));
            }
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    /**
     * The local snapshot is read before the request and handed to TagTripsCallback. Only the token
     * object is checked for null; an empty token string still goes to the server.
     */
    public void getTagTrips(String tagName, long tagServerId, TaskCallback<Trip[]> callback) {
        Trip[] trips = tripStore.getTagTrips(tagName, tagServerId);
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();
        if (NetworkHelper.IsInternetAvailable(context) && accessToken != null) {
            tripApi.getTagTrips(tagName, accessToken.getAccessToken(), new TagTripsCallback(this, trips, tagName, tagServerId, callback));
        } else {
            // Offline or without a token, the local snapshot is the answer.
            callback.onTaskComplete(trips);
        }
    }

    /**
     * Finds, separately for start and end, the nearest favourite closer than 201 metres, since
     * Location.distanceTo returns metres. Example: favourites 150 m and 80 m from the start give
     * the 80 m one; a single favourite at 250 m gives none. The strict comparison keeps the first
     * of two equally near favourites. Favourites without a location, and a missing trip start or
     * end, are skipped.
     */
    private void matchFavoriteLocations(Trip trip) {
        FavoriteLocation[] favoriteLocations = favoriteStore.getAllFavoriteLocations();

        // Start location algorithm
        float startMinDist = 201;
        FavoriteLocation startFavorite = null;
        Location startLocation = trip.getStartLocation() != null ? trip.getStartLocation().getNativeLocation() : null;
        Location endLocation = trip.getEndLocation() != null ? trip.getEndLocation().getNativeLocation() : null;

        // End location algorithm
        float endMinDist = 201;
        FavoriteLocation endFavorite = null;

        for (FavoriteLocation favoriteLocation : favoriteLocations) {
            if (favoriteLocation.getLocation() != null) {
                Location location = favoriteLocation.getLocation().getNativeLocation();
                if (startLocation != null) {
                    float distance = startLocation.distanceTo(location);
                    if (distance < startMinDist) {
                        startMinDist = distance;
                        startFavorite = favoriteLocation;
                    }
                }

                if (endLocation != null) {
                    float distance = endLocation.distanceTo(location);
                    if (distance < endMinDist) {
                        endMinDist = distance;
                        endFavorite = favoriteLocation;
                    }
                }
            }
        }
        // With no match, the trip's existing favourite ids are left as they are, not cleared.
        applyFavoriteLocations(trip, startFavorite, endFavorite);
    }

    private void applyFavoriteLocations(Trip trip, FavoriteLocation startFavorite, FavoriteLocation endFavorite) {
        // Set in output trip
        if (startFavorite != null) {
            trip.setStartFavoriteLocationId(startFavorite.getLocalId());
            trip.setStartFavoriteLocationServerId(startFavorite.getServerId());
        }

        if (endFavorite != null) {
            trip.setEndFavoriteLocationId(endFavorite.getLocalId());
            trip.setEndFavoriteLocationServerId(endFavorite.getServerId());
        }
    }

    final Trip updateTripAndTags(Trip trip) {
        // Deleted trips skip favourite matching and tag sync but are still written. The method
        // returns what UpdateTrip returns.
        if (!trip.isDeleted()) {
            matchFavoriteLocations(trip);
            tagStore.syncTripTags(trip, trip.getTripTags());
        }
        return tripStore.UpdateTrip(trip);
    }

    void storeTripsForRange(Trip[] trips, Date from, Date to) {
        // UpdateTrips receives the range even when trips is null. Tags are synced only for a
        // non-null array.
        tripStore.UpdateTrips(trips, from, to);
        if (trips != null) {
            syncTagsForTrips(trips);
        }
    }

    void storeTrips(Trip[] trips) {
        // No tag sync here; TagTripsCallback decides whether one is needed.
        tripStore.updateTrips(trips);
    }

    final void saveTripAndRelatedData(Trip trip) {
        matchFavoriteLocations(trip);
        // The trip is stamped with the current time before it is written.
        trip.setLastModified(new Date());
        tripStore.UpdateTrip(trip);
        tagStore.syncTripTags(trip, trip.getTripTags());

        // For any status other than unknown, the route, event, segment and segment-event rows of
        // this local trip are updated with the trip's server id.
        if (!EnumTypes.TripStatus.TYPE_UNKNOWN.equalsName(trip.getStatus())) {
            routeStore.UpdateTripIdForRoute(trip.getLocalId(), trip.getServerId());
            eventStore.UpdateTripIdForEvents(trip.getLocalId(), trip.getServerId());
            segmentStore.UpdateTripIdForSegments(trip.getLocalId(), trip.getServerId());
            segmentEventStore.UpdateTripIdForEvents(trip.getLocalId(), trip.getServerId());
        }
    }

    WeeklyTripStatistics getWeeklyStatistics(Date fromDate, Date toDate, boolean otherTrip) {
        return tripStore.GetWeeklyStatistics(fromDate, toDate, otherTrip);
    }

    final void deleteTripLocally(Trip trip) {
        // Child data (events, segment events, routes, segments) is removed before the trip row.
        eventStore.deleteTripEvents(trip);
        segmentEventStore.deleteTripEvents(trip);
        routeStore.deleteTripRoute(trip);
        segmentStore.deleteTripSegments(trip);
        tripStore.delete(trip);
    }

    private TripSegment[] loadTripSegments(Trip trip) {
        TripSegment[] segments = segmentStore.getTripSegments(trip);
        // Attaches each segment's route and events. An empty array is returned as is.
        for (TripSegment segment : segments) {
            segment.setSegmentRoute(routeStore.getSegmentRoute(segment));
            segment.setSegmentEvents(segmentEventStore.getSegmentEvents(segment));
        }
        return segments;
    }

    public void getLatestWeekTrips(TaskCallback<Trip[]> callback) {
        AccessToken accessToken = AppPreferences.getInstance(context).getAccessToken();
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getAccessToken())) {
            // LatestWeekCallback stores the trips and syncs tags before passing the array on.
            tripApi.getLatestWeekTrips(accessToken.getAccessToken(), new LatestWeekCallback(this, callback));
        } else {
            callback.onException(new Exception("Please provide auth token"));
        }
    }

    void syncTagsForTrips(Trip[] trips) {
        // Tolerates a null array. Each trip is synced against its own tag list.
        if (trips != null) {
            for (Trip trip : trips) {
                tagStore.syncTripTags(trip, trip.getTripTags());
            }
        }
    }

    /**
     * A subset for updates: the server id as Id plus seven trip fields.
     */
    public ContentValues getUpdateTripContentValues(Trip trip) {
        ContentValues values = new ContentValues();
        values.put("Id", trip.getServerId());
        values.put("NotMyTrip", trip.isNotMyTrip());
        values.put("CarId", trip.getCarID());
        values.put("Note", trip.getNote());
        values.put("StartLocationStreet", trip.getStartLocationStreet());
        values.put("EndLocationStreet", trip.getEndLocationStreet());
        values.put("StartLocationCity", trip.getStartLocationCity());
        values.put("EndLocationCity", trip.getEndLocationCity());
        return values;
    }

    /**
     * The full record for logging a trip. Times are converted to UTC strings, and the start and
     * end locations must be non-null because their coordinates are read directly.
     */
    public ContentValues getLogTripContentValues(Trip trip) {

        ContentValues values = new ContentValues();
        values.put("Id", trip.getServerId());
        values.put("StartTime", DateUtils.getUTCDate(trip.getStartTime()));
        values.put("EndTime", DateUtils.getUTCDate(trip.getEndTime()));
        values.put("AverageSpeed", trip.getAverageSpeed());
        values.put("MaxSpeed", trip.getMaxSpeed());
        values.put("Status", trip.getStatus());
        values.put("StartLatitude", trip.getStartLocation().getLatitude());
        values.put("StartLongitude", trip.getStartLocation().getLongitude());
        values.put("EndLatitude", trip.getEndLocation().getLatitude());
        values.put("EndLongitude", trip.getEndLocation().getLongitude());
        values.put("StartLocationStreet", trip.getStartLocationStreet());
        values.put("EndLocationStreet", trip.getEndLocationStreet());
        values.put("StartLocationCity", trip.getStartLocationCity());
        values.put("EndLocationCity", trip.getEndLocationCity());
        values.put("DistanceTravelled", trip.getDistanceTravelled());
        values.put("TotalScore", trip.getTotalScore());
        values.put("TripScore", trip.getTripScore());
        values.put("Note", trip.getNote());
        values.put("NotMyTrip", trip.isNotMyTrip());
        values.put("UniqueId", trip.getUniqueId());
        values.put("StartFavoriteLocationId", trip.getStartFavoriteLocationId());
        values.put("EndFavoriteLocationId", trip.getEndFavoriteLocationId());
        values.put("CarId", trip.getCarID());
        values.put("TimeZoneOffset", trip.getTimezoneOffset());
        values.put("RecordingForegroundTime", trip.getForegroundSeconds());
        values.put("UnitOfMeasure", trip.getUnitOfMeasurement());
        return values;
    }

}
