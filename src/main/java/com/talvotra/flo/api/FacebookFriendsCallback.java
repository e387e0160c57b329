/*
 * Receives friends fetched from Facebook, stores them locally tagged with the Facebook provider,
 * then delivers every stored friend to the caller before pushing that full list to the server. The
 * friends list is the one FriendsManager.GetFriendsFromFacebook returned, so that caller's list
 * fills here.
 */
package com.talvotra.flo.api;

import android.util.Log;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;

/**
 * Saves the list of friends connected to Flo user's Facebook account
 * and on complete returns a list of all synced friends
 */
class FacebookFriendsCallback implements TaskCallback<ArrayList<Friend>> {
    final FriendsManager friendsManager;
    final ArrayList<Friend> friends;
    final TaskCallback callback;

    FacebookFriendsCallback(FriendsManager friendsManager, ArrayList<Friend> friends, TaskCallback callback) {
        this.friendsManager = friendsManager;
        this.friends = friends;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ArrayList<Friend> result) {
        Log.d("WASTE", "Facebook Friends:" + result.size());
        friends.addAll(result);
        friendsManager.friendsDatabase.SyncFriends(friends.toArray(new Friend[result.size()]), EnumTypes.LoginProvider.TYPE_FACEBOOK);
        friendsManager.friendsDatabase.UpdateFriends(friends.toArray(new Friend[result.size()]));
        // Reads back all local friends, not only Facebook ones; the caller is answered before the
        // server push, whose outcome is not reported because a null callback is passed.
        Friend[] allFriends = friendsManager.getLocalFriends();
        callback.onTaskComplete(allFriends);
        friendsManager.syncFriendsWithServer(allFriends, null);
    }

    @Override
    public void onException(Exception exc) {
        Log.d("WASTE", "SocialPlatformProcessor GetFriendsFromFacebook");
        callback.onException(exc);
    }
}
