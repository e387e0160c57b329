/*
 * Sets AppPreferences' locally-updated-profile flag from the outcome of a Boolean task started for
 * SettingsActivity. The flag becomes false after success and true after failure, so an unsent
 * change stays marked.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;

class SettingsProfileCallback implements TaskCallback<Boolean> {
    final SettingsActivity activity;

    SettingsProfileCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        AppPreferences.getInstance(activity).setIsUserProfileUpdatedLocally(false);
    }

    @Override
    public void onException(Exception exception) {
        AppPreferences.getInstance(activity).setIsUserProfileUpdatedLocally(true);
    }
}
