/*
 * Forwards the reply to a request for all user tags. Code 2 passes the UserTag array stored under
 * USER_TAGS_ITEMS, and code 3 passes an Exception built from ERROR_MESSAGE.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagsReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<UserTag[]> listener;
    final TripTagManager owner;

    UserTagsReceiver(TripTagManager owner, TaskCallback<UserTag[]> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener != null) {
            if (resultCode == 2) {
                // When the key is absent, getParcelableArray gives null and the cast keeps it
                // null, so the callback gets null rather than an empty array.
                UserTag[] items = (UserTag[]) resultData.getParcelableArray("USER_TAGS_ITEMS");
                listener.onTaskComplete(items);
            } else if (resultCode == 3) {
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                listener.onException(exception);
            }
        }
    }
}
