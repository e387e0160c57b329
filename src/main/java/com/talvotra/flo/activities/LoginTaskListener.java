/*
 * Handles the end of a login request. On success it hides progress, records that sign-up was not
 * skipped, shows a confirmation and closes the login screen. On failure it hides progress and
 * shows an error message that depends on the exception type.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.User;

class LoginTaskListener implements TaskCallback<User> {
	final LoginActivity activity;

	LoginTaskListener(LoginActivity activity){
		this.activity = activity;
    }

	@Override
	public void onTaskComplete(User user) {
		// Both paths hide the progress bar first, so it never stays on after a result.
		activity.hideProgressBar();
		// Cleared before finishing, so the stored flag reflects the real login.
		AppPreferences.getInstance(activity).SetIsSignUpSkipped(false);
		Toast.makeText(activity, activity.getResources().getString(R.string.log_in_successful_message), Toast.LENGTH_SHORT).show();
		activity.finishWithSuccess();
	}

	@Override
	public void onException(Exception e) {
		activity.hideProgressBar();
		if (e instanceof FloAuthenticationException) {
			// Only authentication errors carry a code, which should name a string resource; anything
			// else, or a code without one, gets the generic retry message.
			int resourceId = Utilities.getServerErrorMessageId(activity, ((FloAuthenticationException) e).getServerError());

			Toast.makeText(activity, activity.getResources().getString(resourceId), Toast.LENGTH_SHORT).show();
		} else {
			// Used for every failure other than an authentication error.
			Toast.makeText(activity, activity.getResources().getString(R.string.try_later_message), Toast.LENGTH_SHORT).show();
		}
	}


}
