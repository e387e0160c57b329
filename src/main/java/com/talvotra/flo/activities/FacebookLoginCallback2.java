/*
 * Reacts to the Facebook login result: on success it starts the activity's token and profile
 * trackers and hands the new access token to handleAccessToken; cancel and error do nothing.
 */
package com.talvotra.flo.activities;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback2 implements FacebookCallback<LoginResult> {
    final FacebookLoginActivity activity;

    FacebookLoginCallback2(FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        // The trackers start before handleAccessToken, so later token or profile changes are also
        // reported.
        activity.accessTokenTracker.startTracking();
        activity.profileTracker.startTracking();

        activity.handleAccessToken(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

    }
}
