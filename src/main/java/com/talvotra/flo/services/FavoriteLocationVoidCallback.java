/*
 * Ends a favorite-location task that yields no value by releasing the service's resources, whether
 * the task completed or threw. No result reaches any receiver.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FavoriteLocationVoidCallback implements TaskCallback<Void> {

    final FavoriteLocationService favoriteLocationService;

    FavoriteLocationVoidCallback(FavoriteLocationService favoriteLocationService){
        this.favoriteLocationService = favoriteLocationService;
    }


    @Override
    public void onTaskComplete(Void result) {

        this.favoriteLocationService.releaseResources();

    }

    @Override
    public void onException(Exception exception) {

        this.favoriteLocationService.releaseResources();

    }
}
