/*
 * Handles the result of updating the current user: success goes through handleUserFetched with
 * currentUser as the sent user, and failure clears isInProgress, hides the progress bar and toasts
 * the exception message.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.SocialAccountInUseException;
import com.talvotra.flo.models.User;

class UserUpdateCallback implements TaskCallback<User> {

    final AuthenticateActivity activity;

    UserUpdateCallback(AuthenticateActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(User result) {
        activity.handleUserFetched(result, activity.currentUser);
    }

    @Override
    public void onException(Exception ex) {

        activity.isInProgress=false;
        Log.e("Sign in Activity", "updating user error: " + ex.getMessage());
        activity.hideProgressBar();

        // Google access is revoked only when the social account already belongs to another user
        // and a Google client exists; the call's outcome is not observed.
        if (ex instanceof SocialAccountInUseException && activity.googleSignInClient != null) {

            activity.googleSignInClient.revokeAccess(null);
        }

        Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
    }
}
