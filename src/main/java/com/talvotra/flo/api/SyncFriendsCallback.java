/*
 * Writes friends fetched by FriendsManager.SyncFriends into the local table before relaying the
 * same array, so the caller sees data that is already stored; errors skip the write.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class SyncFriendsCallback implements TaskCallback<Friend[]> {
    final FriendsManager friendsManager;
    final TaskCallback callback;

    SyncFriendsCallback(FriendsManager friendsManager, TaskCallback callback) {
        this.friendsManager = friendsManager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Friend[] result) {
        friendsManager.friendsDatabase.SyncFriends(result);
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
