/*
 * Compares the returned user's Google email with the current user's: a match goes to
 * FriendsActivity.access$200 and then reloads friends, while a different account goes to
 * access$500. Failure only hides the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class FriendsUserCallback implements TaskCallback<User> {
    final FriendsActivity activity;

    FriendsUserCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final User user) {
        if (user.getGPlusEmail().equals(activity.user.getGPlusEmail())) {
            FriendsActivity.access$200(activity, user);
            activity.loadFriends();
        }
        else {
            FriendsActivity.access$500(activity, user);
        }
    }

    @Override
    public void onException(final Exception exception) {
        activity.hideProgressBar();
    }
}
