/*
 * Refreshes the week summary fragment's advertising banner after a refresh task ends.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.fragments.WeekSummaryFragmentNew;

class WeekSummaryRefreshListener implements TaskCallback<Boolean> {

	final MainActivity activity;

	WeekSummaryRefreshListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(Boolean result) {
		// Looks up the fragment by its layout id each time, not a stored reference.
		WeekSummaryFragmentNew fragment = (WeekSummaryFragmentNew) activity.getFragmentManager().findFragmentById(
				R.id.fragmentWeekSumary);
		fragment.upadateAdvertiseBanner();
	}

	@Override
	public void onException(Exception e) {
		// A failure refreshes the banner the same way a success does.
		WeekSummaryFragmentNew fragment = (WeekSummaryFragmentNew) activity.getFragmentManager().findFragmentById(
				R.id.fragmentWeekSumary);
		fragment.upadateAdvertiseBanner();
	}
}
