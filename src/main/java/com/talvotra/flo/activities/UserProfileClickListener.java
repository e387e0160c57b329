/*
 * Forwards every click on its view to the profile activity's openSubscription, whichever view was
 * clicked.
 */
package com.talvotra.flo.activities;

import android.view.View;

class UserProfileClickListener implements View.OnClickListener {
    final UserProfileActivity activity;

    UserProfileClickListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSubscription();
    }
}
