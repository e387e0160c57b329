/*
 * Hands a fetched array of favorite locations to an optional receiver. On either outcome the
 * resources are released first. On success, a fresh bundle carrying INTENT_METHOD 1 and the array
 * under FAVORITE_LOCATIONS is sent with code 2. Failures report nothing.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationsFetchCallback implements TaskCallback<FavoriteLocation[]> {


    final FavoriteLocationService favoriteLocationService;
    final ResultReceiver resultReceiver;


    FavoriteLocationsFetchCallback(FavoriteLocationService service, ResultReceiver receiver){
        this.favoriteLocationService = service;
        this.resultReceiver = receiver;

    }



    @Override
    public void onTaskComplete(FavoriteLocation[] result) {

        this.favoriteLocationService.releaseResources();

        // With a null receiver, the fetched results are dropped once resources are released.
        if(this.resultReceiver != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putInt("INTENT_METHOD", 1);
            resultBundle.putParcelableArray("FAVORITE_LOCATIONS", result);
            this.resultReceiver.send(2, resultBundle);
        }

    }



    @Override
    public void onException(Exception exception) {

        this.favoriteLocationService.releaseResources();


    }





}
