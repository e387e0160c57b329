/*
 * Records in preferences whether the user profile is marked as updated locally: a successful load
 * clears the flag and an error sets it.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class UserProfileLoadListener implements TaskCallback<User>
{
    final TripOverviewActivity activity;
    final AppPreferences       preferences;

    UserProfileLoadListener(TripOverviewActivity activity)
    {
        this.activity = activity;
        // Preferences are fetched once, at construction, from the activity and reused by both
        // callbacks.
        this.preferences = AppPreferences.getInstance(activity);
    }

    @Override
    public void onTaskComplete(User updatedUser)
    {
        preferences.setIsUserProfileUpdatedLocally(false);
    }

    @Override
    public void onException(Exception exception)
    {
        preferences.setIsUserProfileUpdatedLocally(true);
    }
}
