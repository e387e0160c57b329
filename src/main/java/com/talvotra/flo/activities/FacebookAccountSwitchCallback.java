/*
 * Handles the user returned after switching to another Facebook account. It stores that user in
 * preferences, reloads the friends list and shows a long toast asking for friends to be picked
 * again. Failures are ignored.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class FacebookAccountSwitchCallback implements TaskCallback<User> {
    final FriendsActivity activity;

    FacebookAccountSwitchCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final User user) {
        activity.updateNewUserToPreferencesForFB(user);
        activity.loadFriends();
        Toast.makeText(activity, "New logged in account is different then previous account." +
                " Please reselect google friends.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onException(final Exception exception) {
    }
}
