/*
 * Relays the server's reply to a friends update pushed by FriendsManager.UpdateFriends; a null
 * wrapped callback is allowed, in which case results and errors are dropped.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FriendsUpdateCallback implements TaskCallback<String> {
    final FriendsManager friendsManager;
    final TaskCallback callback;

    FriendsUpdateCallback(FriendsManager friendsManager, TaskCallback callback) {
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
