package com.talvotra.flo.activities;

import android.util.Log;
import android.view.View;

class GarageTabClickListener implements View.OnClickListener {
    final GarageActivity activity;

    GarageTabClickListener(GarageActivity activity) {
        this.activity = activity;
    }

    /**
     * tabViews must be in the same order as the pager pages, because the click position is the
     * list index.
     */
    @Override
    public void onClick(final View v) {
        final int currentPosition = activity.tabViews.indexOf(v);
        // setCurrentItem also fires onPageSelected when the page changes, so selectCarTab can run
        // twice.
        activity.viewPager.setCurrentItem(currentPosition);
        activity.selectCarTab(currentPosition);
        Log.v("Button click", "tapped ");
    }
}
