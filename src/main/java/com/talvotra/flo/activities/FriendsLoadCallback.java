/*
 * Replaces the FriendsActivity friend list with a freshly loaded array, gives the adapter its own
 * copy, then calls onFriendsLoaded and hides the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;
import java.util.Arrays;

class FriendsLoadCallback implements TaskCallback<Friend[]> {
    final FriendsActivity activity;

    FriendsLoadCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Friend[] friends) {
        activity.friends.clear();
        activity.friends.addAll(Arrays.asList(friends));
        // The adapter receives a separate ArrayList, so later changes to activity.friends are not
        // seen by it until setFriends is called again.
        activity.friendsAdapter.setFriends(new ArrayList<Friend>(Arrays.asList(friends)));
        activity.friendsAdapter.notifyDataSetChanged();
        activity.onFriendsLoaded();
        activity.hideProgressBar();
    }

    @Override
    public void onException(final Exception exception) {
        // Only a failure whose message is exactly GoogleOathFailed, for a user with a non-empty
        // Google email, keeps the progress bar up and starts connectGoogleAccount; every other
        // failure hides the bar.
        if (exception.getMessage() != null &&
                exception.getMessage().equals("GoogleOathFailed")) {
            if (activity.user != null && activity.user.getGPlusEmail() !=
                    null && !activity.user.getGPlusEmail().isEmpty()) {
                activity.showProgressBar();
                activity.connectGoogleAccount();

            } else {
                activity.hideProgressBar();
            }
        } else {
            activity.hideProgressBar();
        }
    }
}
