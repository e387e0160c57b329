/*
 * On success, SetFavoriteLocation sends its current result and finishes. A failure does nothing
 * here, so the screen stays open.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SetFavoriteSaveCallback implements TaskCallback<Boolean> {
    final SetFavoriteLocation favoriteLocation;

    SetFavoriteSaveCallback(SetFavoriteLocation favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        favoriteLocation.sendCurrentResultAndFinish();
    }

    @Override
    public void onException(Exception exception) {

    }
}
