/*
 * Finishes one server delete within syncLocallyDeleted. A reply of any value removes the local
 * row, while an exception leaves the row in place. Either way the shared pendingDeletes count
 * drops by one, and finishPendingSync checks whether the batch is done.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class SyncDeleteHandler implements TaskCallback<Boolean> {
    final FavoriteLocationRepository repository;
    final FavoriteLocation location;

    final TaskCallback callback;


    SyncDeleteHandler(FavoriteLocationRepository repository, FavoriteLocation location, TaskCallback callback) {
        this.repository = repository;
        this.location = location;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        repository.localDao.Delete(location.getLocalId());
        repository.pendingDeletes--;
        repository.finishPendingSync(repository.pendingDeletes, callback);
    }

    @Override
    public void onException(Exception ex) {
        repository.pendingDeletes--;
        repository.finishPendingSync(repository.pendingDeletes, callback);
    }
}
