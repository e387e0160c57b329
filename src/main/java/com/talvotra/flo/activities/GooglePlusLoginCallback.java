/*
 * Finishes a Google sign-in on the authenticate screen: Google attributes are applied to the
 * returned user, then a user with a positive id is merged and authenticated, and any other user is
 * registered.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.User;
import com.talvotra.flo.social.GooglePlusHelper;

class GooglePlusLoginCallback implements TaskCallback<User> {

    final AuthenticateActivity activity;

    GooglePlusLoginCallback(AuthenticateActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(User result) {
        activity.currentUser = GooglePlusHelper.assignGPlusAttributes(result);

        if (activity.currentUser.getId() > 0) {
            // merge server data with social data
            activity.currentUser = Utilities.mergeUserFromSocialInfo(activity.currentUser, result);
            // Only the authentication branch shows the progress bar here; registration starts
            // without it.
            activity.showProgressBar();
            // user is registered, complete authentication
            activity.authenticateUser(activity.currentUser);
        } else {
            // user needs to be registered
            activity.createNewUser(activity.currentUser);
        }
    }

    @Override
    public void onException(Exception ex) {
        // Every failure is logged with code -2 with no type filter, and ex is dereferenced for the
        // toast without a null check, so it must be non-null.
        AnalyticsLogger2.logError("-2", "AuthenticateActivity: GPlus Login", ex);

        activity.hideProgressBar();
        activity.isInProgress = false;

        Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();

    }
}
