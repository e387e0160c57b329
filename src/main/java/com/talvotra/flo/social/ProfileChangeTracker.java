/*
 * Logs the id of the new Facebook profile, or null when none, on each reported change; it changes
 * no state.
 */
package com.talvotra.flo.social;

import android.util.Log;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class ProfileChangeTracker extends ProfileTracker {
	final FacebookHelper owner;

	ProfileChangeTracker(FacebookHelper owner) {
		this.owner = owner;
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
		Log.d("FacebookHelper", "newProfile::"+(newProfile != null ? newProfile.getId() : null));
	}
}
