/*
 * Forwards each click on the view it is registered with to the activity's openPrivacyStatement
 * method.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AboutAppClickListener2 implements View.OnClickListener {
    final AboutAppActivity activity;

    AboutAppClickListener2(AboutAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPrivacyStatement();
    }
}
