/*
 * Relays favorite locations found for a GPS position straight to the caller without storing them,
 * unlike FavoriteLocationsCacheHandler, and forwards errors unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationsHandler implements TaskCallback<FavoriteLocation[]> {
    final FavoriteLocationRepository repository;
    final TaskCallback callback;

    FavoriteLocationsHandler(FavoriteLocationRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(FavoriteLocation[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
