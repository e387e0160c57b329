/*
 * Forwards the delete-favorite-location result to a TaskCallback: code 2 passes the deleted flag
 * to onTaskComplete, code 3 passes the error message to onException, and any other code or a null
 * callback is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class DeletedFavoriteReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final FavoriteLocationManager owner;

    DeletedFavoriteReceiver(FavoriteLocationManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(null != callback) {
            if (resultCode == 2) {
                // Bundle.getBoolean returns false when the key is absent, so a success result
                // without the flag reports false.
                Boolean isLocationDeleted = resultData.getBoolean("IS_FAVORITE_LOCATION_DELETED");
                callback.onTaskComplete(isLocationDeleted);
            } else if (resultCode == 3) {
                String error = resultData.getString("ERROR_MESSAGE");
                callback.onException(new Exception(error));
            }
        }
    }
}
