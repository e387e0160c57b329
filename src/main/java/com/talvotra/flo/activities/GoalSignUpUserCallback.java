/*
 * Clears the locally-updated profile flag in AppPreferences once the user update task finishes, so
 * the flag is false after either a success or a failure.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class GoalSignUpUserCallback implements TaskCallback<User> {
    final GoalSignUpActivity activity;

    GoalSignUpUserCallback(GoalSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final User user) {
        AppPreferences.getInstance(activity).setIsUserProfileUpdatedLocally(false);
    }

    @Override
    public void onException(final Exception exception) {
        AppPreferences.getInstance(activity).setIsUserProfileUpdatedLocally(false);
    }
}
