/*
 * Finishes SetFavoriteLocation with the saved favourite on success. On failure it hides the
 * progress bar, shows a failed-to-save toast and finishes without a result.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class SetFavoriteResultCallback implements TaskCallback<FavoriteLocation> {
    final SetFavoriteLocation favoriteLocation;

    SetFavoriteResultCallback(SetFavoriteLocation favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    @Override
    public void onTaskComplete(FavoriteLocation result) {
        favoriteLocation.sendResultAndFinish(result);
    }

    @Override
    public void onException(Exception exception) {
        // Both outcomes close the screen, but only this failure path hides the progress bar here.
        favoriteLocation.hideProgressBar();

        String message = favoriteLocation.getString(R.string.failed_to_save_favorite);
        Toast.makeText(favoriteLocation, message, Toast.LENGTH_SHORT).show();

        favoriteLocation.finishWithoutResult();
    }
}
