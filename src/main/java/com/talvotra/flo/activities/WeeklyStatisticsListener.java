/*
 * First step of loading the main dashboard's statistics. When weekly statistics arrive, they fill
 * the summary fragment and today's figures; then the latest trip is requested, and
 * LatestTripListener finishes the chain.
 */
package com.talvotra.flo.activities;

import android.app.FragmentManager;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.fragments.WeekSummaryFragmentNew;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.models.WeeklyTripStatistics;

class WeeklyStatisticsListener implements TaskCallback<WeeklyTripStatistics>{


	final MainActivity activity;

	/**
	 * May be null; in that case the weekly figures are skipped and the rest of the dashboard still
	 * updates.
	 */
	final WeekSummaryFragmentNew summaryFragment;

	final FragmentManager fragmentManager;

	final TripServiceHelper tripRepository;

	WeeklyStatisticsListener(MainActivity activity,
							 WeekSummaryFragmentNew summaryFragment,
							 FragmentManager fragmentManager,
							 TripServiceHelper tripRepository){
		this.activity = activity;
		this.summaryFragment = summaryFragment;
		this.fragmentManager = fragmentManager;
		this.tripRepository = tripRepository;

	}

	@Override
	public void onTaskComplete(WeeklyTripStatistics weeklyStatistics) {
		if (weeklyStatistics != null) {
			if(summaryFragment != null) {
				summaryFragment.showWeekStatistics(weeklyStatistics);
			}
			// Drawn from the activity's current data before the new latest trip arrives.
			activity.showTodayStatistics();
			activity.updateDayAverage(fragmentManager);
		}

		// Requested even when the statistics are null, so the progress bar is hidden in the second
		// step.
		tripRepository.GetLatestTrip(activity, new LatestTripListener(this));

	}

	@Override
	public void onException(Exception e) {
		// On failure the chain stops here, and no latest trip is requested.
		activity.hideProgressBar();
	}
}
