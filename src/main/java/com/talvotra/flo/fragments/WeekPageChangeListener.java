/*
 * Tells the fragment's event listener when the pager selects a different week page, and records
 * that page as the fragment's selected index.
 */
package com.talvotra.flo.fragments;

import android.support.v4.view.ViewPager;

class WeekPageChangeListener implements ViewPager.OnPageChangeListener {
	final WeekSelectionFragment fragment;

	WeekPageChangeListener(WeekSelectionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Ignores reselection of the same position; without a listener, selectedIndex is not
		// updated either.
		if (fragment.eventListener != null && fragment.selectedIndex != position) {
			fragment.selectedIndex = position;
			fragment.eventListener.onWeekSelectionChanged(position);
		}
	}
}
