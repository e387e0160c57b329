/*
 * Sets the locally-updated profile flag in AppPreferences from the outcome of a task that yields a
 * User: false on completion, true on failure. The returned User itself is not inspected.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class UserProfileUpdateCallback implements TaskCallback<User>{

    final RateAppHelper rateAppHelper;
    final AppPreferences userProfileManager;

    UserProfileUpdateCallback(RateAppHelper rateAppHelper, AppPreferences userProfileManager){

        this.rateAppHelper = rateAppHelper;
        this.userProfileManager = userProfileManager;



    }


    @Override
    public void onTaskComplete(User result) {
        this.userProfileManager.setIsUserProfileUpdatedLocally(false);
    }

    @Override
    public void onException(Exception exception) {
        this.userProfileManager.setIsUserProfileUpdatedLocally(true);
    }
}
