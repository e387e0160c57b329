/*
 * Reports the outcome of a friends update to the caller's TaskCallback. Code 2 signals success
 * with null because no data comes back, code 3 turns "ERROR_MESSAGE" into an Exception, and other
 * codes or a null callback are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class UpdateFriendsCallback implements CustomResultReceiver.ReceiveResultListener {

    final TaskCallback callback;

    final FriendsManager manager;

    UpdateFriendsCallback(FriendsManager manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            if (resultCode == 2) {
                callback.onTaskComplete(null);
            } else if (resultCode == 3){
                Exception exception = null;
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
