/*
 * Serves favorite-location requests chosen by the INTENT_METHOD extra: saving, GPS-based lookup,
 * deleting, listing, and syncing deletions or new entries. Each handler passes a callback holding
 * this service to a FavoriteLocationRepository. The repository is built lazily from a backend
 * client, a FavoriteLocationTable helper and a TripDatabaseHelper, all cached in fields.
 * activeRequests goes up for each dispatched intent. releaseResources lowers it and, when none
 * remain, closes both databases and drops the repository while keeping the client.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.models.FavoriteLocation;

public class FavoriteLocationService extends BaseService {
    private com.talvotra.flo.backend.FavoriteLocationBackendHelper client;
    private com.talvotra.flo.database.FavoriteLocationTable helper;
    private com.talvotra.flo.database.TripDatabaseHelper localStore;
    private com.talvotra.flo.api.FavoriteLocationRepository repository;

    /**
     * Raised on every intent and lowered again for unknown method numbers; resources are released
     * only when releaseResources brings it to zero or below.
     */
    private int activeRequests;

    public FavoriteLocationService() {
        super("FavoriteLocationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD", 0);
        activeRequests++;
        switch (method) {
            case 1:
                handleSaveFavorite(resultReceiver, intent);
                break;
            case 2:
                handleGetFromGps(resultReceiver, intent);
                break;
            case 3:
                handleDeleteFavorite(resultReceiver, intent);
                break;
            case 4:
                // Unlike the other cases, this one gets no ResultReceiver, so its callback holds
                // only the service.
                handleSyncDeleted();
                break;
            case 5:
                handleGetFavorites(resultReceiver);
                break;
            case 6:
                handleSyncNewFavorites(resultReceiver);
                break;
            default:
                activeRequests--;
        }
    }

    /**
     * This method starts sync of all new favorites.
     */
    private void handleSyncNewFavorites(ResultReceiver resultReceiver) {
        getRepository().syncNewFavorites(new FavoriteLocationDeleteCallback(this, resultReceiver));
    }

    private void handleGetFavorites(ResultReceiver resultReceiver) {
        getRepository().getFavoriteLocations(new FavoriteLocationsFetchCallback(this, resultReceiver));
    }

    private void handleSyncDeleted() {
        getRepository().syncLocallyDeleted(new FavoriteLocationVoidCallback(this));
    }

    private void handleSaveFavorite(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 1);
        FavoriteLocation favoriteLocation = intent.getParcelableExtra("FAVORITE_LOCATION");
        getRepository().saveFavoriteLocation(favoriteLocation, new FavoriteLocationSaveCallback(this, bundle, resultReceiver));
    }

    private void handleDeleteFavorite(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 3);
        FavoriteLocation favoriteLocation = intent.getParcelableExtra("FAVORITE_LOCATION");
        // The same repository instance is handed to the remove callback together with the bundle
        // and receiver.
        final com.talvotra.flo.api.FavoriteLocationRepository repository = getRepository();
        repository.DeleteFavoriteLocation(favoriteLocation, new FavoriteLocationRemoveCallback(this, repository, bundle, resultReceiver));
    }

    private void handleGetFromGps(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 2);
        String latLong = intent.getStringExtra("LAT_LONG");
        String query = intent.getStringExtra("QUERY");
        // The query string goes both to the repository call and into the callback.
        getRepository().GetFavoriteLocationsFromGPS(latLong, query, new FavoriteLocationGpsCallback(this, bundle, query, resultReceiver));
    }

    /**
     * Package-visible, unlike the other getters; the client is created once and kept, because
     * releaseResources never clears this field.
     */
    com.talvotra.flo.backend.FavoriteLocationBackendHelper getClient() {
        if (client == null) {
            client = BaseAzureBackendHelper.GetClient(com.talvotra.flo.backend.FavoriteLocationBackendHelper.class, this);
        }
        return client;
    }

    private com.talvotra.flo.database.FavoriteLocationTable getHelper() {
        // Recreated only when null, with no isOpen check, so the field has to be cleared whenever
        // the helper is closed, as releaseResources does.
        if (helper == null) {
            helper = BaseDatabaseHelper.GetHelper(com.talvotra.flo.database.FavoriteLocationTable.class, this);
        }
        return helper;
    }

    private com.talvotra.flo.api.FavoriteLocationRepository getRepository() {
        if (repository == null) {
            repository = new com.talvotra.flo.api.FavoriteLocationRepository(this, getClient(), getHelper(), getLocalStore());
        }
        return repository;
    }

    private com.talvotra.flo.database.TripDatabaseHelper getLocalStore() {
        if (localStore == null) {
            // Constructed directly instead of through BaseDatabaseHelper.GetHelper like the table
            // helper.
            localStore = new com.talvotra.flo.database.TripDatabaseHelper(this);
        }
        return localStore;
    }

    final void releaseResources() {
        // Example: three dispatched requests give a count of 3. The first two calls return early
        // at 2 and 1, and the third reaches 0 and closes both helpers.
        activeRequests--;
        if (activeRequests > 0) {
            //There must be some other active requests; so we won't release resources
            return;
        }
        if (helper != null) {
            helper.closeDatabase();
            helper = null;
        }
        if (localStore != null) {
            localStore.closeDatabase();
            localStore = null;
        }
        repository = null;
    }
}
