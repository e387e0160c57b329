/*
 * Routes the Facebook login result. Success starts both trackers, requests the profile with the
 * new token and then makes that token current. Cancel reports onException with null, so callers
 * must accept a null exception, and an error passes the SDK exception through.
 */
package com.talvotra.flo.social;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginCallbackHandler implements FacebookCallback<LoginResult> {
	final FacebookHelper owner;

	LoginCallbackHandler(FacebookHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		owner.profileTracker.startTracking();
		owner.tokenTracker.startTracking();
		owner.requestUserProfile(loginResult.getAccessToken());
		AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
	}

	@Override
	public void onCancel() {
		if(owner.profileCallback!=null){
			owner.profileCallback.onException(null);
		}
	}

	@Override
	public void onError(FacebookException exception) {
		if(owner.profileCallback!=null){
			owner.profileCallback.onException(exception);
		}
	}
}
