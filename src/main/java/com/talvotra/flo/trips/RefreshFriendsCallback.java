/*
 * Passes the result of a friends refresh to the caller's TaskCallback. Code 2 delivers the Friend
 * array from "FRIENDS_ITEM", code 3 wraps "ERROR_MESSAGE" in an Exception, and other codes produce
 * no call.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class RefreshFriendsCallback implements CustomResultReceiver.ReceiveResultListener {

    final TaskCallback callback;

    final FriendsManager manager;

    RefreshFriendsCallback(FriendsManager manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // With no callback the result is dropped, so the refresh still runs but nobody is told.
        if (callback != null) {
            if (resultCode == 2) {
                Friend result[] = (Friend[])resultData.getParcelableArray("FRIENDS_ITEM");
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
