/*
 * Passes the service's flo-friends result to the caller's TaskCallback. Code 2 delivers the
 * parcelable container, code 3 wraps the error message in an Exception, and any other code, or a
 * null callback, is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriendsContainer;

class GetFloFriendsCallback implements CustomResultReceiver.ReceiveResultListener {

    final TaskCallback callback;

    final FriendsManager manager;

    GetFloFriendsCallback(FriendsManager manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            if (resultCode == 2) {
                // If "FLO_FRIENDS_ITEM" is absent, getParcelable yields null and null is passed
                // on.
                FloFriendsContainer result = (FloFriendsContainer)resultData.getParcelable("FLO_FRIENDS_ITEM");
                callback.onTaskComplete(result);
            } else if (resultCode == 3){
                Exception exception = null;
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
