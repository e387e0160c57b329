/*
 * Completes a sign-up attempt for SignUpActivity. On success it marks in AppPreferences that
 * sign-up was not skipped, shows a success toast and finishes the activity. On failure it shows a
 * toast whose text depends on the exception and leaves the activity open. The progress bar is
 * hidden first on both paths.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.User;

class SignUpCallback implements TaskCallback<User> {
    final SignUpActivity activity;

    SignUpCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(User result) {
        activity.hideProgressBar();
        // The skipped flag is cleared before the activity finishes, so anything that reads it
        // afterwards sees a completed sign-up.
        AppPreferences.getInstance(activity).SetIsSignUpSkipped(false);
        Log.d("Z-signup", "SignUp Activity  SignUPSkipped-FALSE");
        String message = activity.getResources().getString(R.string.sign_up_successful_message);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        activity.finishWithSuccess();
    }

    @Override
    public void onException(Exception exception) {
        activity.hideProgressBar();

        // An authentication exception carries a server error that Utilities maps to a string
        // resource id. All other exceptions fall back to the try-later message.
        if (exception instanceof FloAuthenticationException) {
            FloAuthenticationException authenticationException = (FloAuthenticationException) exception;
            String errorMessage = activity.getResources().getString(
                    Utilities.getServerErrorMessageId(activity, authenticationException.getServerError()));
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            String errorMessage = activity.getResources().getString(R.string.try_later_message);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }

    }
}
