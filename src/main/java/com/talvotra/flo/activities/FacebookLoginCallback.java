/*
 * Finishes a Facebook sign-in on the authenticate screen. Facebook attributes are applied to the
 * returned user, and the result is stored as currentUser. A positive id means the server already
 * knows the user, so server and social data are merged and authentication continues; an id of zero
 * or less starts registration instead.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.ServerUnavailableException;
import com.talvotra.flo.models.User;
import com.talvotra.flo.social.FacebookHelper;

class FacebookLoginCallback implements TaskCallback<User> {

    final AuthenticateActivity activity;

    FacebookLoginCallback(AuthenticateActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(User result) {

        activity.currentUser = FacebookHelper.assignFBAttributes(result);

        Log.d("WASTE", "onTaskComplete:"+activity.currentUser.getId());

        if (activity.currentUser.getId() > 0 ) {
            // merge server data with social data
            activity.currentUser = Utilities.mergeUserFromSocialInfo(activity.currentUser, result);

            activity.authenticateUser(activity.currentUser);
        } else {
            // user needs to be registered
            activity.createNewUser(activity.currentUser);
        }
    }

    @Override
    public void onException(Exception ex) {
        // Clearing isInProgress lets another sign-in begin; the toast appears only when the
        // exception carries a message.
        activity.isInProgress=false;
        activity.hideProgressBar();
        if (ex !=null && ex.getMessage() !=null) {
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // ServerUnavailableException is not sent to analytics; any other non-null exception is
        // logged with code -2.
        if (ex!=null && !(ex instanceof ServerUnavailableException) ) {

            AnalyticsLogger2.logError("-2", "AuthenticateActivity: Facebook Login", ex);
        }
    }
}
