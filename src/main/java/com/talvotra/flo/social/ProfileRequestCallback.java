/*
 * Handles the Graph profile response. An error or an empty body goes to profileCallback as an
 * exception, taken from the response or created here. Otherwise buildUser turns the JSON into a
 * User, assignFBAttributes merges it into the stored user, and the result is delivered. Each use
 * of the callback first checks it for null.
 */
package com.talvotra.flo.social;

import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.models.User;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class ProfileRequestCallback implements GraphRequest.GraphJSONObjectCallback {
	final FacebookHelper owner;
	final AccessToken token;

	ProfileRequestCallback(FacebookHelper owner, AccessToken token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public void onCompleted(JSONObject jsonObject, GraphResponse response) {
		if (response.getError() != null || jsonObject == null) {
			if(owner.profileCallback != null)
				owner.profileCallback.onException(response.getError() != null ? response.getError().getException() : new FacebookException("Empty profile response"));
			return;
		}
		Log.d("WASTE", "jsonObject:"+jsonObject.toString());
		AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext());
		User user = owner.buildUser(jsonObject, token);
		user = FacebookHelper.assignFBAttributes(user);
		if(owner.profileCallback != null)
			owner.profileCallback.onTaskComplete(user);
	}
}
