/*
 * Finishes a server-side delete of a favorite location started by
 * FavoriteLocationRepository.DeleteFavoriteLocation. A true reply removes the local row by local
 * id and reports the location; a false reply becomes an exception for the caller.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class DeleteFavoriteHandler implements TaskCallback<Boolean> {
    final FavoriteLocationRepository repository;
    final FavoriteLocation location;
    final TaskCallback callback;

    DeleteFavoriteHandler(FavoriteLocationRepository repository, FavoriteLocation location, TaskCallback callback) {
        this.repository = repository;
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean success) {
        if (success) {
            repository.localDao.Delete(location.getLocalId());
            callback.onTaskComplete(location);
        }
        else {
            callback.onException(new Exception("Failed to delete"));
        }
    }

    @Override
    public void onException(Exception ex) {
        // A failed call is not reported as an error. The row is flagged through
        // UpdateIsDeletedOfFavoriteLocation, as in the repository's offline branch, and the caller
        // gets the location.
        repository.localDao.UpdateIsDeletedOfFavoriteLocation(location);
        callback.onTaskComplete(location);
    }
}
