/*
 * Stores the latest trip fetched from the server in the main activity and redraws today's figures,
 * on success and on failure alike.
 */
package com.talvotra.flo.activities;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Locale;

class LatestTripFetchListener implements TaskCallback<Trip> {

	final MainActivity activity;

	LatestTripFetchListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(Trip result) {
		this.activity.lastTrip = result;

		this.activity.showTodayStatistics();

		Log.i("Main Activity", "fetched latest trip from server");
	}

	@Override
	public void onException(Exception ex) {
		// On failure the trip is cleared, so the figures are not drawn from an older trip.
		this.activity.lastTrip = null;

		this.activity.showTodayStatistics();

		Log.e("Main Activity", String.format(Locale.US,
				"error in fetching latest trip from server %s \n",
				ex.toString()));
	}
}
