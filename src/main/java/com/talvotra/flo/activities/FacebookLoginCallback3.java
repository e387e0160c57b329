/*
 * Handles the Facebook login result on the account screen. When a user is already signed in, that
 * user takes over only the Facebook email and token and is saved to the server. With no user, the
 * result goes through handleSignIn instead.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class FacebookLoginCallback3 implements TaskCallback<User> {
    final UserAccountActivity activity;
    
    FacebookLoginCallback3(UserAccountActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(User thisUser) {

        // Only the email and token are copied; the result's Facebook account id is not carried
        // over.
        if (activity.user != null) {
            // user is currently logged in. We do not want to overwrite the existing user,
            // only take over his Facebook information.
            activity.user.setFbEmail(thisUser.getFbEmail());
            activity.user.setFbToken(thisUser.getFbToken());
            activity.updateProfileOnServer(activity.user, EnumTypes.LoginProvider.TYPE_FACEBOOK);
            // The progress bar is hidden here but not on the handleSignIn branch.
            activity.hideProgressBar();
        } else {
            activity.handleSignIn(thisUser);
        }
    }

    @Override
    public void onException(Exception e) {

        Toast.makeText(activity, activity.getString(R.string.facebook_failed_to_connect_account_message), Toast.LENGTH_LONG).show();
        activity.hideProgressBar();
        AnalyticsLogger.logError("-2", "UserAccountActivity: Facebook Login", e);
    }
}
