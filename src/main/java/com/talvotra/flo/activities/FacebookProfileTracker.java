/*
 * Facebook SDK profile tracker whose change callback is empty, so profile changes have no effect
 * on FacebookLoginActivity.
 */
package com.talvotra.flo.activities;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class FacebookProfileTracker extends ProfileTracker {
    final FacebookLoginActivity activity;

    FacebookProfileTracker (final FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
    }
}
