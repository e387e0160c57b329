/*
 * Refreshes the main dashboard when a trip update is broadcast. It reloads the latest trip when
 * the broadcast trip is that trip, then refreshes unit settings and the dashboard.
 */
package com.talvotra.flo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotra.flo.models.Trip;

class MainTripUpdateReceiver extends BroadcastReceiver {
    final MainActivity activity;

	MainTripUpdateReceiver(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent falls back to refreshing from the local cache.
		boolean refreshFromLocalCache = true;

		if (intent != null) {
			// The extra says whether to refresh from the server; when it is missing, the local
			// cache is used.
			refreshFromLocalCache = !intent.getBooleanExtra("UPDATE_FROM_SERVER", false);

			if (intent.hasExtra("TRIP_ITEM")) {
				Trip obj = intent.getParcelableExtra("TRIP_ITEM");
				// Trips are matched by local id; when there is no last trip or no parcel, there is
				// no reload.
				if (obj != null && activity.lastTrip != null
						&& obj.getLocalId() == activity.lastTrip.getLocalId()) {
					// the broadcast trip is the latest trip:
					// fetch the latest trip again
					activity.loadLatestTrip();
				}
			}
		}
		// Preferences are reloaded before the labels and dashboard so that both use the current
		// units.
		activity.unitFormatter.refreshPreferences();
		activity.updateUnitLabels();
		activity.refreshDashboard(!refreshFromLocalCache);
	}
}
