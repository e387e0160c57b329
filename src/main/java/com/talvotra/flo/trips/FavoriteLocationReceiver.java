/*
 * Forwards one favorite location from a service result to a TaskCallback: code 2 delivers the
 * parcelable stored under FAVORITE_LOCATION, code 3 turns the error message into an Exception, and
 * other codes are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FavoriteLocation;

class FavoriteLocationReceiver implements CustomResultReceiver.ReceiveResultListener {

    final TaskCallback callback;
    final FavoriteLocationManager owner;

    FavoriteLocationReceiver(FavoriteLocationManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback) {
            if (resultCode == 2) {
                // Can be null if the key is missing; that null is passed through to onTaskComplete
                // as is.
                FavoriteLocation location = resultData.getParcelable("FAVORITE_LOCATION");
                callback.onTaskComplete(location);
            } else if (resultCode == 3) {
                String error = resultData.getString("ERROR_MESSAGE");
                callback.onException(new Exception(error));
            }
        }
    }
}
