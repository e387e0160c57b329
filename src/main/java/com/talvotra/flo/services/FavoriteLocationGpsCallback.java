/*
 * Delivers the favorite locations found for a query by putting them and the query text into the
 * caller's bundle. On either outcome the service's resources are released before the receiver is
 * called. It gets code 2 with the results, or code 3 with the bundle unchanged.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationGpsCallback implements TaskCallback<FavoriteLocation[]> {

    final FavoriteLocationService favoriteLocationService;
    final Bundle resultBundle;
    final String query;
    final ResultReceiver resultReceiver;


    FavoriteLocationGpsCallback(FavoriteLocationService service, Bundle bundle, String query, ResultReceiver receiver) {
        this.favoriteLocationService = service;
        this.resultBundle = bundle;

        this.query = query;

        this.resultReceiver = receiver;
    }




    @Override
    public void onTaskComplete(FavoriteLocation[] result) {

        this.resultBundle.putParcelableArray("FAVORITE_LOCATION_FROM_GPS_ITEMS", result);

        // The query goes back with the results, so the receiver gets both in one bundle.
        this.resultBundle.putString("QUERY", this.query);

        this.favoriteLocationService.releaseResources();

        this.resultReceiver.send(2, this.resultBundle);
    }




    @Override
    public void onException(Exception exception) {

        this.favoriteLocationService.releaseResources();

        // The receiver is not null-checked on this path or the success path, so one must always be
        // supplied.
        this.resultReceiver.send(3, this.resultBundle);
    }
}
