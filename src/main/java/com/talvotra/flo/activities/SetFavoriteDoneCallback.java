/*
 * Continues SetFavoriteLocation's done step. Success goes on to saveSelected, while any failure
 * closes the screen without a result.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SetFavoriteDoneCallback implements TaskCallback<Boolean> {
    final SetFavoriteLocation favoriteLocation;

    SetFavoriteDoneCallback(SetFavoriteLocation favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        favoriteLocation.saveSelected();
    }

    @Override
    public void onException(Exception exception) {
        favoriteLocation.finishWithoutResult();
    }
}
