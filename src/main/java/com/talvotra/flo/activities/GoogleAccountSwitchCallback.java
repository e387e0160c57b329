/*
 * Handles the user returned after a Google sign-in: the new user is stored in preferences first,
 * then the Google email decides the next step.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class GoogleAccountSwitchCallback implements TaskCallback<User> {
    final FriendsActivity activity;

    GoogleAccountSwitchCallback(final FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final User user) {
        activity.updateNewUserToPreferencesForGplus(user);

        // Same email: the Google friends waiting on the sign-in are invited now. Different email:
        // those pending friends are dropped, any selected friends go to access$300, the list
        // reloads and a toast asks for a new pick.
        if(activity.user.getGPlusEmail().equals(user.getGPlusEmail())) {
            activity.inviteFriends(activity.pendingGoogleFriends);

        } else {
            activity.pendingGoogleFriends.clear();
            if (activity.selectedFriends != null && activity.selectedFriends.size() > 0) {
                FriendsActivity.access$300(activity, activity.selectedFriends);
            }
            activity.loadFriends();
            Toast.makeText(activity, "New logged in account is different then previous account." +
                    " Please reselect google friends.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Failures are ignored, so the pending Google friends stay queued.
     */
    @Override
    public void onException(final Exception exception) {
    }
}
