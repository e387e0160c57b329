/*
 * Reports the outcome of saving a favorite location. Success puts the saved location into the
 * caller's bundle under FAVORITE_LOCATION and sends code 2; failure sends code 3. Unlike the GPS
 * and remove callbacks, the reply here is sent before the service releases its resources.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationSaveCallback implements TaskCallback<FavoriteLocation> {

    final FavoriteLocationService favoriteLocationService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    FavoriteLocationSaveCallback(FavoriteLocationService service, Bundle bundle, ResultReceiver receiver){
        this.favoriteLocationService = service;
        this.resultBundle = bundle;
        this.resultReceiver = receiver;
    }



    @Override
    public void onTaskComplete(FavoriteLocation result) {
        this.resultBundle.putParcelable("FAVORITE_LOCATION", result);
        this.resultReceiver.send(2, this.resultBundle);
        this.favoriteLocationService.releaseResources();

    }

    @Override
    public void onException(Exception exception) {

        // No exception details are added, so the bundle goes back exactly as the caller built it.
        this.resultReceiver.send(3, this.resultBundle);
        this.favoriteLocationService.releaseResources();
    }
}
