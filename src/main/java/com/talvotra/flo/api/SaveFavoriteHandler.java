/*
 * Completes an online save started by FavoriteLocationRepository.saveFavoriteLocation. The
 * location in the server reply is stored locally, and the copy returned by saveLocally replaces it
 * in the reply. That copy is the one used for the trip links and handed to the caller.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.backend.FavoriteLocationBackendHelper.FavoriteLocationItem;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class SaveFavoriteHandler implements TaskCallback<FavoriteLocationItem> {

    final FavoriteLocationRepository repository;
    final TaskCallback callback;
    final FavoriteLocation location;


    SaveFavoriteHandler(FavoriteLocationRepository repository, TaskCallback callback, FavoriteLocation location) {
        this.repository = repository;
        this.callback = callback;
        this.location = location;
    }

    @Override
    public void onTaskComplete(FavoriteLocationItem result) {
        result.favoriteLocation = repository.saveLocally(result.favoriteLocation);
        // The trip id arrays come from the server reply, so this path does no distance matching.
        repository.updateTripLinks(result.favoriteLocation, result.tripIdsUsingStart, result.tripIdsUsingEnd);
        callback.onTaskComplete(result.favoriteLocation);
    }

    @Override
    public void onException(Exception ex) {
        repository.saveLocally(location); // keep the unsynced location locally
        callback.onException(ex);
    }
}
