/*
 * Facebook SDK token tracker that, whenever the current access token changes, passes only the new
 * token to FacebookLoginActivity.access$500; the old token is ignored.
 */
package com.talvotra.flo.activities;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class FacebookAccessTokenTracker extends AccessTokenTracker {
    final FacebookLoginActivity activity;

    FacebookAccessTokenTracker (final FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCurrentAccessTokenChanged(final AccessToken oldToken, final AccessToken currentToken) {
        FacebookLoginActivity.access$500(activity, currentToken);
    }
}
