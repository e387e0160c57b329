/*
 * Starts the Facebook login flow by calling the activity's login method on each click of the
 * attached view.
 */
package com.talvotra.flo.activities;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
    final FacebookLoginActivity activity;

    FacebookLoginClickListener (final FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.login();
    }
}
