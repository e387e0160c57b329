/*
 * Follows up on deleting a favourite. On success it clears SetFavoriteLocation's selected ids. On
 * failure it shows a short failed-to-delete toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;

class SetFavoriteDeleteCallback implements TaskCallback<Boolean> {
    final SetFavoriteLocation favoriteLocation;

    SetFavoriteDeleteCallback(SetFavoriteLocation favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // Ids are cleared only on success, so a failed delete keeps the current selection.
        favoriteLocation.clearSelectedIds();
    }

    @Override
    public void onException(Exception exception) {
        String message = favoriteLocation.getString(R.string.failed_to_delete_favorite);
        Toast.makeText(favoriteLocation, message, Toast.LENGTH_SHORT).show();
    }
}
