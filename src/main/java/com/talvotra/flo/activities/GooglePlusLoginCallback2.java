/*
 * Handles the Google login result on the account screen. It copies the Google email and token onto
 * the current user and saves the profile to the server as a Google link. A failure is logged and
 * reported with a toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class GooglePlusLoginCallback2 implements TaskCallback<User> {
    final UserAccountActivity activity;
    
    GooglePlusLoginCallback2(UserAccountActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onTaskComplete(User thisUser) {
        // activity.user must be non-null here, as there is no null check as on the Facebook path.
        // The success path also does not hide the progress bar.
        activity.user.setGPlusEmail(thisUser.getGPlusEmail());
        activity.user.setGPlusToken(thisUser.getGPlusToken());
        activity.updateProfileOnServer(activity.user, EnumTypes.LoginProvider.TYPE_GOOGLE);
    }

    @Override
    public void onException(Exception e) {
        AnalyticsLogger.logError("-2", "UserAccountActivity: GPlus Login", e);
        activity.hideProgressBar();
        Toast.makeText(activity, activity.getString(R.string.google_failed_to_connect_account_message), Toast.LENGTH_LONG).show();

    }
}
