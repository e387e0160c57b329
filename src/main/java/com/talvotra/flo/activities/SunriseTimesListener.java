/*
 * Once the user's location is known, starts a sunrise and sunset lookup for it.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.trips.SunTimesFetcher;
import com.talvotra.flo.models.Location;

class SunriseTimesListener implements TaskCallback<Location> {

	final MainActivity activity;

	SunriseTimesListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(Location userLocation) {
		//the location was retrieved
		SunTimesFetcher fetcher = new SunTimesFetcher(activity);
		// The fetcher is built from the activity for this one request.
		fetcher.getSunriseAndSunsetTimeFromWS(userLocation);
	}

	@Override
	public void onException(Exception e) {
		// On failure only the progress bar is hidden, and no lookup is made.
		this.activity.hideProgressBar();
	}
}
