/*
 * Handles one of two loads that share FloFriendsActivity.loadCounter. A non-null result replaces
 * the friend list and the user's own statistics and refreshes the adapter. Success and failure
 * both count toward the pair, and the progress bar is hidden only when the second of them
 * completes.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriend;
import com.talvotra.flo.models.FloFriendsContainer;

import java.util.Arrays;

class FloFriendsLoadCallback implements TaskCallback<FloFriendsContainer> {
    final FloFriendsActivity activity;

    FloFriendsLoadCallback(FloFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final FloFriendsContainer floFriendsContainer) {
        Log.v("Flo Friends Activity", String.valueOf(floFriendsContainer));
        if (floFriendsContainer != null) {
            final FloFriend[] friends = floFriendsContainer.getFriendStatistics();
            activity.myStatistics = floFriendsContainer.getMyStatistics();

            // The list is cleared and refilled in place, so the adapter is given the same list
            // object each time.
            activity.floFriends.clear();
            activity.floFriends.addAll(Arrays.asList(friends));

            activity.friendsAdapter.setFriends(activity.floFriends);
            activity.friendsAdapter.notifyDataSetChanged();
        }

        // The progress bar is hidden once the second load has finished
        if (activity.loadCounter > 0) {
            activity.loadCounter = 0;
            activity.hideProgressBar();

        } else {
            activity.loadCounter++;
        }
    }

    @Override
    public void onException(Exception exception) {
        Log.v("Flo Friends Activity", exception.toString());
        // A failure counts as a finished load, so one failed load does not leave the progress bar
        // up: a counter of 0 becomes 1, and a counter of 1 resets to 0 and hides the bar.
        if (activity.loadCounter > 0) {
            activity.loadCounter = 0;
            activity.hideProgressBar();

        } else {
            activity.loadCounter++;
        }
    }
}
