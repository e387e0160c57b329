package com.talvotra.flo.activities;

import android.support.v4.view.ViewPager;

class GaragePageChangeListener implements ViewPager.OnPageChangeListener {
    final GarageActivity activity;

    GaragePageChangeListener(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    /**
     * Swiping calls access$200 just as a tab click does.
     */
    @Override
    public void onPageSelected(final int position) {
        GarageActivity.access$200(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }
}
