/*
 * Reacts to the server's answer when a Google or Facebook account is linked to the user on the
 * account screen. Success marks the profile as not updated locally, redraws the user details and
 * confirms with a provider-specific toast. Failure marks the profile as updated locally, then
 * either clears that provider's credentials or redraws with a failure toast. loginType is fixed at
 * construction and picks which provider's strings and fields are used.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.EnumTypes.LoginProvider;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.SocialAccountInUseException;
import com.talvotra.flo.models.User;

class ConnectAccountCallback implements TaskCallback<User> {
    final UserAccountActivity activity;
    /**
     * Any value other than TYPE_GOOGLE is handled as Facebook in every branch.
     */
    final LoginProvider loginType;
    
    ConnectAccountCallback(UserAccountActivity activity_, LoginProvider loginType_) {
        activity = activity_;
        loginType = loginType_;
    }

    @Override
    public void onTaskComplete(User success) {
        activity.hideProgressBar();
        activity.userManager.setIsUserProfileUpdatedLocally(false);
        activity.showUserDetails();
        if (loginType == LoginProvider.TYPE_GOOGLE)
            Toast.makeText(activity, activity.getString(R.string.google_token_connected_successfully_message), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, activity.getString(R.string.facebook_token_connected_successfully_message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onException(Exception e) {
        activity.hideProgressBar();
        activity.userManager.setIsUserProfileUpdatedLocally(true);
        // When the social account is already in use, the server's message is shown and the
        // provider's email, token and account id are wiped from the user. showUserDetails is not
        // called on this branch.
        if (e instanceof SocialAccountInUseException) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            if (loginType == LoginProvider.TYPE_GOOGLE) {
                activity.user.setGPlusEmail(null);
                activity.user.setGPlusToken(null);
                activity.user.setGPlusAccountId(null);
            } else {
                activity.user.setFbEmail(null);
                activity.user.setFbAccountId(null);
                activity.user.setFbToken(null);
            }
        } else {
            activity.showUserDetails();
            if (loginType == LoginProvider.TYPE_GOOGLE)
                Toast.makeText(activity, activity.getString(R.string.google_failed_to_connect_account_message), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity, activity.getString(R.string.facebook_failed_to_connect_account_message), Toast.LENGTH_LONG).show();
        }
    }
}
