/*
 * Finishes one server insert within syncNewFavorites. The returned location is stored locally, the
 * trips named in the reply are relinked, and pendingInserts is counted down. A failed insert is
 * counted down too, without storing anything, so a failure still lets the batch reach its
 * completion callback.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.backend.FavoriteLocationBackendHelper.FavoriteLocationItem;
import com.talvotra.flo.commonhelpers.TaskCallback;

class SyncInsertHandler implements TaskCallback<FavoriteLocationItem>  {
    final FavoriteLocationRepository repository;
    final TaskCallback callback;

    SyncInsertHandler(FavoriteLocationRepository repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(FavoriteLocationItem sync) {
        sync.favoriteLocation = repository.saveLocally(sync.favoriteLocation);
        repository.updateTripLinks(sync.favoriteLocation, sync.tripIdsUsingStart, sync.tripIdsUsingEnd);
        repository.pendingInserts--;
        repository.finishPendingSync(repository.pendingInserts, callback);
    }

    @Override
    public void onException(Exception ex) {
        repository.pendingInserts--;
        repository.finishPendingSync(repository.pendingInserts, callback);
    }
}
