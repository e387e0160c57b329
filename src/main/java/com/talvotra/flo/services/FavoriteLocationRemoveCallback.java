/*
 * Completes removal of a favorite location. The removed location is passed to the repository's
 * resetTripFavorites, the bundle is flagged with IS_FAVORITE_LOCATION_DELETED, resources are
 * released and code 2 is sent. On failure, resources are released and code 3 goes out without the
 * flag.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.api.FavoriteLocationRepository;

class FavoriteLocationRemoveCallback implements TaskCallback<FavoriteLocation> {

    final FavoriteLocationService favoriteLocationService;
    final FavoriteLocationRepository tripFavorites;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;

    FavoriteLocationRemoveCallback(FavoriteLocationService service, FavoriteLocationRepository favoriteProvider, Bundle bundle, ResultReceiver receiver){
        this.favoriteLocationService = service;
        this.tripFavorites = favoriteProvider;
        this.resultBundle = bundle;
        this.resultReceiver = receiver;

    }



    @Override
    public void onTaskComplete(FavoriteLocation result) {

        // This runs before the flag is set and the reply is sent, so the repository call has
        // returned by the time the receiver hears of the removal.
        this.tripFavorites.resetTripFavorites(result);

        this.resultBundle.putBoolean("IS_FAVORITE_LOCATION_DELETED", true);

        // release the resources
        this.favoriteLocationService.releaseResources();

        //update ux
        this.resultReceiver.send(2, this.resultBundle);

    }



    @Override
    public void onException(Exception exception) {

        this.favoriteLocationService.releaseResources();

        this.resultReceiver.send(3, this.resultBundle);
    }
}
