package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TwoResultTaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

/**
 * Receives nearby places.
 */
class NearbyPlacesCallback implements TwoResultTaskCallback<String, FavoriteLocation[]> {
    final SetFavoriteLocation setFavoriteLocation;

    NearbyPlacesCallback(SetFavoriteLocation setFavoriteLocation) {
        this.setFavoriteLocation = setFavoriteLocation;
    }

    @Override
    public void onTaskComplete(String prefix, FavoriteLocation[] result) {
        setFavoriteLocation.nearbyLocations = result;

        // With a favourite selected, the raw result is replaced by the output of
        // applySelectedFavorite.
        if (setFavoriteLocation.selectedFavorite != null) {
            setFavoriteLocation.nearbyLocations = setFavoriteLocation.applySelectedFavorite(result);
        }

        // The groups are rebuilt from saved favourites plus nearby places.
        setFavoriteLocation.populateLocationGroups(setFavoriteLocation.savedFavorites, setFavoriteLocation.nearbyLocations);

        setFavoriteLocation.hideLoading();
    }

    @Override
    public void onException(Exception exception) {
        setFavoriteLocation.hideLoading();
        Log.e("Nearby places", String.format("%s", exception.getMessage()));
    }
}
