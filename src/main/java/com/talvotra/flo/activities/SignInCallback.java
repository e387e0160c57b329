/*
 * Merges a freshly signed-in user with the user signed in before it, shows the result on the
 * account screen and saves it to the server. Id, creation date, email, token and goal come from
 * the earlier user. Social fields come from it only where it had them. Birth date, city and
 * country come from it only where the new user lacks them.
 */
package com.talvotra.flo.activities;

import android.util.Log;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class SignInCallback implements TaskCallback<User> {
    final UserAccountActivity activity;
    final User existingUser;
    
    SignInCallback(UserAccountActivity activity_, User user) {
        activity = activity_;
        existingUser = user;
    }

    @Override
    public void onTaskComplete(User user) {

        if (existingUser != null) {
            user.setId(existingUser.getId());
            user.setCreatedOn(existingUser.getCreatedOn());
            user.setEmail(existingUser.getEmail());
            user.setToken(existingUser.getToken());
            user.setGoal(existingUser.getGoal());
            // Each social email and token is copied only when the earlier user had it, so a null
            // there never erases the new user's value.
            if (existingUser.getFbEmail() != null)
                user.setFbEmail(existingUser.getFbEmail());
            if (existingUser.getFbToken() != null)
                user.setFbToken(existingUser.getFbToken());
            if (existingUser.getGPlusEmail() != null)
                user.setGPlusEmail(existingUser.getGPlusEmail());
            if (existingUser.getGPlusToken() != null)
                user.setGPlusToken(existingUser.getGPlusToken());
            // A birth date less than 10,000 ms before now, or any future date, is taken as a
            // placeholder and replaced. getBirthDate must not return null.
            if (System.currentTimeMillis() - user.getBirthDate().getTime() < 10000)
                user.setBirthDate(existingUser.getBirthDate());
            if (user.getCity() == null || user.getCity().isEmpty())
                user.setCity(existingUser.getCity());
            if (user.getCountry() == null || user.getCountry().isEmpty())
                user.setCountry(existingUser.getCountry());
        }

        activity.user = user;
        activity.showUserDetails();

        // The profile is saved with TYPE_GOOGLE whatever provider produced the sign-in.
        activity.updateProfileOnServer(activity.user, EnumTypes.LoginProvider.TYPE_GOOGLE);

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        Log.e("Accounts Activity", "authenticating user error: " + e.getMessage());
        Toast.makeText(activity, activity.getString(R.string.failed_to_sign_in), Toast.LENGTH_LONG).show();
        activity.hideProgressBar();
    }
}
