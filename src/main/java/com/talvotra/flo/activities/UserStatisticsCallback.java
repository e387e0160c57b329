/*
 * Passes loaded user statistics to UserProfileActivity.updateStatistics and hides the progress
 * bar. A failure only hides the progress bar and leaves the shown statistics untouched.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserStatistics;

class UserStatisticsCallback implements TaskCallback<UserStatistics> {
    final UserProfileActivity activity;
    
    UserStatisticsCallback(UserProfileActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(UserStatistics statistics) {
        UserProfileActivity.updateStatistics(activity, statistics);

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        activity.hideProgressBar();
    }
}
