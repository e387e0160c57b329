/*
 * Applies a remote Flo friends response: stores friend statistics, saves the user's own statistics
 * to preferences, then rebuilds the container so it includes the freshly saved self entry.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriendsContainer;

class FloFriendsCallback implements TaskCallback<FloFriendsContainer> {
    final FriendsManager friendsManager;
    final TaskCallback callback;

    FloFriendsCallback(FriendsManager friendsManager, TaskCallback callback) {
        this.friendsManager = friendsManager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(FloFriendsContainer result) {
        // A null response ends here without calling the callback, so the caller keeps only the
        // local snapshot.
        if (result == null)
            return;
        friendsManager.syncFloFriends(result.getFriendStatistics());
        friendsManager.saveMyStatistics(result.getMyStatistics());
        FloFriendsContainer one= friendsManager.buildFriendsContainer(result.getFriendStatistics());
        callback.onTaskComplete(one);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
