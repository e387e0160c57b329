/*
 * Passes the server's answer to a trip-tag update straight to the caller. The local changes were
 * already written by UserTagManager.updateTripTags before the request, so nothing is stored here.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class TripTagsUpdateCallback implements TaskCallback<Boolean> {

    final UserTagManager owner;
    final TaskCallback callback;

    TripTagsUpdateCallback(UserTagManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean data) {
        callback.onTaskComplete(data);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
