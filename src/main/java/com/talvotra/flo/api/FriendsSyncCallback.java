/*
 * Relays the server's reply to a friends sync; the wrapped callback may be null, as in the
 * Facebook and Google flows, and then results and errors are dropped.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FriendsSyncCallback implements TaskCallback<String> {
    final FriendsManager friendsManager;
    final TaskCallback callback;

    FriendsSyncCallback(FriendsManager friendsManager, TaskCallback callback) {
        this.friendsManager = friendsManager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(String result) {
        if(callback != null)
            callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        if(callback != null)
            callback.onException(exc);
    }
}
