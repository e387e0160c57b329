package com.talvotra.flo.activities;

import android.view.View;

/**
 * Any click on the attached view calls openWebsite; the view is ignored.
 */
class AboutAppClickListener3 implements View.OnClickListener {

    final AboutAppActivity activity;

    AboutAppClickListener3(AboutAppActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWebsite();
    }
}
