/*
 * Second step after the weekly statistics load: stores the latest trip in the main activity,
 * redraws today's figures and hides the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class LatestTripListener implements TaskCallback<Trip> {

	final WeeklyStatisticsListener weeklyListener;

	LatestTripListener(WeeklyStatisticsListener weeklyListener){
		this.weeklyListener = weeklyListener;
	}

	@Override
	public void onTaskComplete(Trip result) {
		this.weeklyListener.activity.lastTrip = result;

		// Runs in both cases; without a trip the last-trip figures show 0.
		this.weeklyListener.activity.showTodayStatistics();
		this.weeklyListener.activity.hideProgressBar();
	}

	@Override
	public void onException(Exception e) {
		// On failure, lastTrip keeps its earlier value and today's figures are not redrawn.
		this.weeklyListener.activity.hideProgressBar();
	}
}
