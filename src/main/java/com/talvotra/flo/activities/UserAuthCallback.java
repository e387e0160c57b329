/*
 * Completes authentication of a user on the authenticate screen. On success it hides the progress
 * bar and passes the server result and the user that was sent to handleUserFetched. It then starts
 * a profile image download when that user had a photo URL. On failure it clears isInProgress and
 * shows a server-specific or generic error toast.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.User;

class UserAuthCallback implements TaskCallback<User> {

    /**
     * The account that was sent for authentication, kept apart from the server's reply.
     */
    final User user;
    final AuthenticateActivity activity;

    UserAuthCallback(AuthenticateActivity activity, User user)
    {
        this.activity=activity;
        this.user=user;
    }

    @Override
    public void onTaskComplete(final User result) {

        //hide dialog
        activity.hideProgressBar();

        activity.handleUserFetched(result, user);

        // The check reads the sent user's photo URL, but the download uses the URL from result.
        if (user.getPhotoUrl() != null && !user.getPhotoUrl().isEmpty()) {

            String photoUrl = result.getPhotoUrl();

            new ImageUtils.ProfileImageDownloadTask(activity, photoUrl).execute();
        }
    }

    @Override
    public void onException(Exception ex) {

        activity.isInProgress=false;
        Log.e("Sign in Activity", "authenticating user error: " + ex.getMessage());
        activity.hideProgressBar();


        if (ex instanceof FloAuthenticationException) {
            // The first server error code is looked up as a string resource name in the app
            // package; a code with no matching string falls back to the generic message.
            int resId = Utilities.getServerErrorMessageId(activity, ((FloAuthenticationException)ex).getServerError());
            Toast.makeText(activity, activity.getResources().getString(resId), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.try_later_message),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
