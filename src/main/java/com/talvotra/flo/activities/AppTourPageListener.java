/*
 * Keeps the app tour's page indicator in step with the pager. Each newly selected page position
 * goes to selectPageIndicator; scroll progress and scroll-state changes are ignored.
 */
package com.talvotra.flo.activities;

import android.support.v4.view.ViewPager;

class AppTourPageListener implements ViewPager.OnPageChangeListener
{
    final AppTourActivity activity;

    AppTourPageListener(AppTourActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        this.activity.selectPageIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
