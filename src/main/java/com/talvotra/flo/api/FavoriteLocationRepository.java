/*
 * Keeps favorite locations in step between a local table, the server backend and the trip records
 * that point at them. Saves and deletes go to the server when NetworkHelper reports a connection;
 * otherwise they touch only the local table, and the two sync methods replay those local-only
 * changes later. Server replies come back through small handler classes in this package. Those
 * handlers call back into localDao, saveLocally, updateTripLinks and finishPendingSync and count
 * down the shared pending fields.
 */
package com.talvotra.flo.api;

import android.content.Context;
import android.location.Location;

import com.talvotra.flo.backend.FavoriteLocationBackendHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.FavoriteLocationTable;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.Trip;

@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
public class FavoriteLocationRepository {
    private final FavoriteLocationBackendHelper api;
    final FavoriteLocationTable localDao;
    private final TripDatabaseHelper tripDao;
    private final Context context;

    // These count the outstanding server calls of the current delete or insert sync. Each is set
    // to the batch size before any request is sent, and the handlers count it down.
    int pendingDeletes;
    int pendingInserts;

    public FavoriteLocationRepository(Context context, FavoriteLocationBackendHelper api, FavoriteLocationTable localDao, TripDatabaseHelper tripDao) {
        this.context = context;
        this.api = api;
        this.localDao = localDao;
        this.tripDao = tripDao;
    }

    public void saveFavoriteLocation(final FavoriteLocation location, final TaskCallback<FavoriteLocation> callback) {
        final boolean networkAvailable = NetworkHelper.IsInternetAvailable(context);
        if (networkAvailable) {
            // Online, trip links come from the server's reply, applied in SaveFavoriteHandler, not
            // from linkTripsToLocation.
            api.insert(location, new SaveFavoriteHandler(this, callback, location));
        }
        else {
            // Offline, the location is stored first so that the returned copy is the one whose
            // local id linkTripsToLocation writes into trips.
            FavoriteLocation saved = saveLocally(location);
            linkTripsToLocation(saved);
            callback.onTaskComplete(saved);
        }
    }

    public void DeleteFavoriteLocation(final FavoriteLocation familyLocation, final TaskCallback<FavoriteLocation> callback) {
        // A server id of 0 means the location never reached the server, so the local row is
        // removed at once with no network call.
        if (familyLocation.getServerId() == 0) {
            localDao.Delete(familyLocation.getLocalId());
            callback.onTaskComplete(familyLocation);
        }
        else {
            boolean connectivity = NetworkHelper.IsInternetAvailable(context);
            if (connectivity) {
                api.Delete(familyLocation, new DeleteFavoriteHandler(this, familyLocation, callback));
            }
            else {
                localDao.UpdateIsDeletedOfFavoriteLocation(familyLocation);
                callback.onTaskComplete(familyLocation);
            }
        }
    }

    // Attaches this location to each stored trip whose start or end lies within the preference
    // radius and has no favorite yet, by either local or server id. Location.distanceTo returns
    // meters and is compared directly with the radius: with a radius of 100, a start 80 m away is
    // linked and one 120 m away is not.
    void linkTripsToLocation(FavoriteLocation location) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        int radius = preferences.GetMaxFavoriteLocationRadiusMts();

        if (location.getLocation() == null) {
            return; // no coordinates to match trips against
        }

        Location loc = location.getLocation().getNativeLocation();

        Trip[] trips = tripDao.GetTrips();
        boolean save = false;

        for (Trip trip : trips) {
            // Slots already linked by local or server id are left alone, so a new favorite never
            // takes over an existing link.
            if (trip.getStartFavoriteLocationServerId()==0&&trip.getStartFavoriteLocationId()==0) {
                Location tripStart = trip.getStartLocation().getNativeLocation();
                if (tripStart.distanceTo(loc) <= radius) {
                    trip.setStartFavoriteLocationId(location.getLocalId());
                    save = true;
                }
            }
            if (trip.getEndFavoriteLocationServerId()==0&&trip.getEndFavoriteLocationId()==0) {
                Location tripEnd = trip.getEndLocation().getNativeLocation();
                if (tripEnd.distanceTo(loc) <= radius) {
                    trip.setEndFavoriteLocationId(location.getLocalId());
                    save = true;
                }
            }

            // Only trips that gained a link are written back, and the flag is cleared so that the
            // next trip starts unmarked.
            if (save) {
                tripDao.UpdateTrip(trip);
                save = false;
            }
        }
    }

    // Applies the server's lists of trip ids whose start or end uses this location, as returned
    // with an insert.
    void updateTripLinks(FavoriteLocation location, int[] tripIdsUsingStart, int[] tripIdsUsingEnd) {
        tripDao.updateTripStart(location, tripIdsUsingStart);
        tripDao.updateTripEnd(location, tripIdsUsingEnd);
    }


    public void syncLocallyDeleted(final TaskCallback<Void> callback) {
        FavoriteLocation[] favoriteLocations = localDao.getAllDeleted();
        // An empty batch completes immediately with null, because no handler would ever reach
        // finishPendingSync.
        if (favoriteLocations.length == 0) {
            callback.onTaskComplete(null);
        }
        else {
            // The count is set before the loop because local-only rows finish synchronously inside
            // it. With three rows where one has no server id, the count drops to 2 in the loop,
            // and the later of the two server replies brings it to 0.
            pendingDeletes = favoriteLocations.length;
            for (FavoriteLocation loc : favoriteLocations) {
                if (loc.getServerId() <= 0) {
                    // never uploaded, so only the local copy has to go
                    localDao.Delete(loc.getLocalId());
                    pendingDeletes--;
                    finishPendingSync(pendingDeletes, callback);
                }
                else {
                    api.Delete(loc, new SyncDeleteHandler(this, loc, callback));
                }
            }
        }
    }

    public void syncNewFavorites(final TaskCallback<Void> callback) {
        FavoriteLocation[] favoriteLocations = localDao.getAllUnSynced();
        if (favoriteLocations.length == 0) {
            callback.onTaskComplete(null);
        }
        else {
            // Each unsynced row is sent to insert, and completion is signalled once
            // SyncInsertHandler has counted all of them down.
            pendingInserts = favoriteLocations.length;
            for (FavoriteLocation loc : favoriteLocations) {
                api.insert(loc, new SyncInsertHandler(this, callback));
            }
        }

    }

    // Signals completion once the counter is zero or below; earlier calls do nothing, so the
    // caller hears back at the end of the batch.
    final void finishPendingSync(int pending, TaskCallback<Void> callback) {
        if (pending <= 0) {
            callback.onTaskComplete(null);
        }
    }


    public void resetTripFavorites(FavoriteLocation location) {
        tripDao.resetFavoriteLocation(location.getLocalId(), location.getServerId());
    }

    final FavoriteLocation saveLocally(FavoriteLocation location) {
        return localDao.SaveFavoriteLocation(location);
    }


    public void GetFavoriteLocationsFromGPS(String latitude, String longitude, TaskCallback<FavoriteLocation[]> callback) {
        api.GetFavoriteLocationsFromGPS(latitude, longitude, new FavoriteLocationsHandler(this, callback));
    }

    public void getFavoriteLocations(TaskCallback<FavoriteLocation[]> callback) {
        api.getFavoriteLocations(new FavoriteLocationsCacheHandler(this, callback));
    }

}
