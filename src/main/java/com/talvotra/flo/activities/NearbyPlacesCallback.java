/*
 * Receives nearby favourite locations from an asynchronous lookup and writes them into
 * SetFavoriteLocation's shared nearbyFavorites field. It then redraws the location groups and
 * hides the loading indicator. A failure only hides the indicator and logs the exception message.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TwoResultTaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class NearbyPlacesCallback implements TwoResultTaskCallback<String, FavoriteLocation[]> {
    final SetFavoriteLocation setFavoriteLocation;

    NearbyPlacesCallback(SetFavoriteLocation setFavoriteLocation) {
        this.setFavoriteLocation = setFavoriteLocation;
    }

    @Override
    public void onTaskComplete(String prefix, FavoriteLocation[] result) {
        setFavoriteLocation.nearbyFavorites = result;

        // With a favourite selected, the raw result is replaced by the output of
        // excludeCurrentFavorite.
        if (setFavoriteLocation.selectedFavorite != null) {
            setFavoriteLocation.nearbyFavorites = setFavoriteLocation.excludeCurrentFavorite(result);
        }

        // Saved favourites are shown next to the stored nearby list, so nearbyFavorites must be
        // set, and filtered if needed, before this call.
        setFavoriteLocation.showLocationGroups(setFavoriteLocation.savedFavorites, setFavoriteLocation.nearbyFavorites);

        setFavoriteLocation.hideLoadingIndicator();
    }

    @Override
    public void onException(Exception exception) {
        setFavoriteLocation.hideLoadingIndicator();
        Log.e("Nearby places", String.format("%s", exception.getMessage()));
    }
}
