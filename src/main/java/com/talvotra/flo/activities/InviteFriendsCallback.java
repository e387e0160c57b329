/*
 * After an invite task succeeds, marks each selected friend that is also in the friend list as
 * invited now, refreshes the adapter, then calls onFriendsInvited.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;
import java.util.Date;

class InviteFriendsCallback implements TaskCallback<ArrayList<Friend>> {
    final FriendsActivity activity;

    InviteFriendsCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final ArrayList<Friend> friends) {
        Log.d("WASTE", "inviterFriends onTaskComplete");
        // The returned list is not read; selectedFriends drives the update, and friends missing
        // from activity.friends are skipped.
        for (final Friend friend : activity.selectedFriends) {
            if (activity.friends.contains(friend)) {
                final int index = activity.friends.indexOf(friend);
                friend.setLastInviteDate(new Date());
                friend.setIsTobeInvited(0);
                // contains and indexOf use Friend.equals, so the selected object replaces the
                // matching entry at that index.
                activity.friends.set(index, friend);
            }
        }
        activity.friendsAdapter.setFriends(activity.friends);
        activity.friendsAdapter.notifyDataSetChanged();
        activity.onFriendsInvited();
    }

    @Override
    public void onException(final Exception exception) {
        Log.d("WASTE", "inviterFriends onException");
        // A Facebook authorization failure logs out and starts Facebook login again; other
        // failures are only logged.
        if (exception instanceof com.facebook.FacebookAuthorizationException) {
            activity.facebookHelper.logout();
            activity.loginToFacebook();
        }
    }
}
