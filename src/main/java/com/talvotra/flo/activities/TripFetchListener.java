/*
 * Stores a fetched trip as the main activity's latest trip, then updates today's figures and the
 * day average.
 */
package com.talvotra.flo.activities;

import android.app.FragmentManager;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

class TripFetchListener implements TaskCallback<Trip> {

	final MainActivity activity;

	final FragmentManager fragmentManager;

	TripFetchListener(MainActivity activity, FragmentManager fragmentManager){
		this.activity = activity;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void onTaskComplete(Trip result) {
		this.activity.lastTrip = result;
		this.activity.showTodayStatistics();
		// Runs after showTodayStatistics, using the fragment manager given at construction.
		this.activity.updateDayAverage(fragmentManager);
	}

	/**
	 * Failures are ignored, and lastTrip keeps its earlier value.
	 */
	@Override
	public void onException(Exception e) {
	}
}
