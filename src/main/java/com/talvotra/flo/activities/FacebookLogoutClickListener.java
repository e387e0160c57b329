/*
 * Logs out of Facebook through the SDK's LoginManager on each click; the held
 * FacebookLoginActivity is not called.
 */
package com.talvotra.flo.activities;

import android.view.View;

import com.facebook.login.LoginManager;

class FacebookLogoutClickListener implements View.OnClickListener {
    final FacebookLoginActivity activity;

    FacebookLogoutClickListener (FacebookLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().logOut();
    }
}
