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
		// Stores the result even when null, so a previous trip is cleared.
		this.weeklyListener.activity.latestTrip = result;

		// Show creating week if result is null
		if (this.weeklyListener.activity.latestTrip == null) {
			this.weeklyListener.activity.showCreatingWeek();
		}

		// Runs in both cases, after the creating-week view when there is no trip.
		this.weeklyListener.activity.showLatestTrip();
		this.weeklyListener.activity.hideProgressBar();
	}

	@Override
	public void onException(Exception e) {
		this.weeklyListener.activity.hideProgressBar();
	}
}
