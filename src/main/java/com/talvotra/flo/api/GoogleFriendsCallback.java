/*
 * Receives friends from the Google Plus helper, stores them locally tagged with the Google
 * provider, returns every stored friend to the caller and then pushes that full list to the server
 * with no callback for its reply.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;

/**
 * Saves the list of friends connected to Flo user's google account
 * and on complete returns a list of all synced friends
 */
class GoogleFriendsCallback implements TaskCallback<ArrayList<Friend>> {
    final FriendsManager friendsManager;
    final ArrayList<Friend> friends;
    final TaskCallback callback;

    GoogleFriendsCallback(FriendsManager friendsManager, ArrayList<Friend> friends, TaskCallback callback) {
        this.friendsManager = friendsManager;
        this.friends = friends;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ArrayList<Friend> result) {
        friends.addAll(result);
        friendsManager.friendsDatabase.SyncFriends(
                friends.toArray(new Friend[result.size()]),
                EnumTypes.LoginProvider.TYPE_GOOGLE);
        // Unlike the Facebook flow there is no separate UpdateFriends step; the caller gets
        // friends from all providers, not only Google ones.
        Friend[] allFriends = friendsManager.getLocalFriends();
        callback.onTaskComplete(allFriends);
        friendsManager.syncFriendsWithServer(allFriends, null);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
