/*
 * Forwards a list of favorite locations found from GPS, together with its query string, to a
 * TwoResultTaskCallback. Result code 2 delivers both, code 3 reports the error message as an
 * Exception, and any other code, or a null callback, is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.os.Parcelable;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TwoResultTaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationsReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TwoResultTaskCallback callback;
    final FavoriteLocationManager owner;

    FavoriteLocationsReceiver(FavoriteLocationManager owner, TwoResultTaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback) {
            if (resultCode == 2) {
                Parcelable[] parcels = resultData.getParcelableArray("FAVORITE_LOCATION_FROM_GPS_ITEMS");
                // The array stored under this key must have FavoriteLocation[] as its runtime
                // type, otherwise this cast throws ClassCastException.
                FavoriteLocation[] favoriteLocations = (FavoriteLocation[]) parcels;
                // The query travels back next to the results and is passed as the first argument.
                String query = resultData.getString("QUERY");
                callback.onTaskComplete(query, favoriteLocations);
            } else if (resultCode == 3) {
                String error = resultData.getString("ERROR_MESSAGE");
                callback.onException(new Exception(error));
            }
        }
    }
}
