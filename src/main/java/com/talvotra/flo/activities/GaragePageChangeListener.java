/*
 * Keeps the garage tab selection in step with the pager by calling selectCarTab with the new page
 * index; scroll progress and scroll state changes are ignored.
 */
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
     * Swiping marks the tab just as a tab click does.
     */
    @Override
    public void onPageSelected(final int position) {
        // position is the zero-based index of the newly selected page.
        activity.selectCarTab(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }
}
