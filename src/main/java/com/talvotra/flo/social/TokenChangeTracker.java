/*
 * Logs only whether a new Facebook access token is present on each reported change; the token
 * value itself is never logged.
 */
package com.talvotra.flo.social;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class TokenChangeTracker extends AccessTokenTracker {
	final FacebookHelper owner;

	TokenChangeTracker(FacebookHelper owner) {
		this.owner = owner;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,AccessToken newAccessToken) {
		Log.d("FacebookHelper", "newAccessToken::"+(newAccessToken != null ? "set" : "null"));
	}
}
