/*
 * Passes a friends-list service result to the caller's TaskCallback. Code 2 hands over the Friend
 * array stored under "FRIENDS_ITEM", and code 3 turns "ERROR_MESSAGE" into an Exception. Each code
 * is logged, but only when a callback exists.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class GetFriendsCallback implements CustomResultReceiver.ReceiveResultListener {

    final TaskCallback callback;
    final FriendsManager manager;

    GetFriendsCallback(FriendsManager manager, TaskCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (callback != null) {
            Log.d("WASTE","CustomResultReceiver :" + resultCode);
            if (resultCode == 2) {
                Friend result[] = (Friend[])resultData.getParcelableArray("FRIENDS_ITEM");
                callback.onTaskComplete(result);
            } else if (resultCode == 3){
                Exception exception = null;
                // A missing message leaves the Exception with a null message, but onException is
                // still called.
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                exception = new Exception(errorMessage);
                callback.onException(exception);
            }
        }
    }
}
