/*
 * Forwards each click on the view it is attached to to the about screen's openTermsOfUse method,
 * and keeps no state of its own.
 */
package com.talvotra.flo.activities;

import android.view.View;

class AboutAppClickListener implements View.OnClickListener {

    final AboutAppActivity activity;

    AboutAppClickListener(AboutAppActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        // Every click runs openTermsOfUse again.
        activity.openTermsOfUse();
    }

}
