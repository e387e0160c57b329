/*
 * Finishes a favorite-location task that yields no value. The FavoriteLocationService's resources
 * are released on both outcomes. On success only, a fresh bundle with INTENT_METHOD set to 1 is
 * sent to the receiver with code 2.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FavoriteLocationDeleteCallback implements TaskCallback<Void> {

    final FavoriteLocationService favoriteLocationService;
    final ResultReceiver resultReceiver;


    FavoriteLocationDeleteCallback(FavoriteLocationService favoriteLocationService, ResultReceiver receiver){

        this.favoriteLocationService = favoriteLocationService;
        this.resultReceiver = receiver;

    }



    @Override
    public void onTaskComplete(Void result) {

        this.favoriteLocationService.releaseResources();

        // The receiver is optional; when it is null, only the resources are released and nothing
        // is reported.
        if(this.resultReceiver != null) {

            Bundle resultBundle = new Bundle();
            resultBundle.putInt("INTENT_METHOD", 1);
            this.resultReceiver.send(2, resultBundle);
        }
    }

    @Override
    public void onException(Exception exception) {

        this.favoriteLocationService.releaseResources();
    }
}
