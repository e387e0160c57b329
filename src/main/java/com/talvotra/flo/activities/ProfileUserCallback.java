/*
 * Records in AppPreferences whether the profile has changes held only locally. A successful task
 * clears the flag and a failure sets it.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class ProfileUserCallback implements TaskCallback<User> {
    final ProfileActivity activity;
    final AppPreferences preferences;

    ProfileUserCallback(ProfileActivity activity) {
        this.activity = activity;
        // The preferences instance is fetched once at construction and reused by both outcomes.
        preferences = AppPreferences.getInstance(this.activity);
    }

    @Override
    public void onTaskComplete(User user) {
        preferences.setIsUserProfileUpdatedLocally(false);
    }

    @Override
    public void onException(Exception exception) {
        preferences.setIsUserProfileUpdatedLocally(true);
    }
}
