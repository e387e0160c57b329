/*
 * Passes both outcomes of a Boolean task, unchanged, to the TaskCallback given at construction.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SetFavoriteDelegateCallback implements TaskCallback<Boolean> {
    final SetFavoriteLocation favoriteLocation;
    /**
     * Raw TaskCallback type, so the result is passed on without a generic type check.
     */
    final TaskCallback callback;

    SetFavoriteDelegateCallback(SetFavoriteLocation favoriteLocation, TaskCallback callback) {
        this.favoriteLocation = favoriteLocation;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exception) {
        callback.onException(exception);
    }
}
