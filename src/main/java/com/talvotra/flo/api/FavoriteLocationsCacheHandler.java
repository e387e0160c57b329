/*
 * Receives the full favorite-location list from the server, writes it into the local table through
 * updateFavoriteLocations, and then hands the same array to the caller. On error the table is left
 * as it was and the exception is forwarded.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationsCacheHandler implements TaskCallback<FavoriteLocation[]> {
    final FavoriteLocationRepository repository;
    final TaskCallback callback;

    FavoriteLocationsCacheHandler(FavoriteLocationRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(FavoriteLocation[] result) {
        repository.localDao.updateFavoriteLocations(result);
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
