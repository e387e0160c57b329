/*
 * Opens the link string returned for the online profile through UserProfileActivity.openLink. Both
 * outcomes re-enable the online profile button and hide the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class ProfileStringCallback implements TaskCallback<String> {
    final UserProfileActivity activity;
    
    ProfileStringCallback(UserProfileActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(String snoozeString) {
        activity.onlineProfileButton.setEnabled(true);
        UserProfileActivity.openLink(activity, snoozeString);

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        // On failure nothing is shown to the user; only the button and progress bar are restored.
        activity.onlineProfileButton.setEnabled(true);
        activity.hideProgressBar();
    }

}
