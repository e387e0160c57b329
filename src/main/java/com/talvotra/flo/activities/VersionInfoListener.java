/*
 * Passes fetched version info to the location service's update alert, then clears the activity's
 * update-checking flag.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.VersionInfo;

class VersionInfoListener implements TaskCallback<VersionInfo> {

	final MainActivity activity;

	VersionInfoListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(VersionInfo versionInfo) {
		activity.locationService.updateAvailableAlert(activity, versionInfo);
		this.activity.updateChecking = false;
	}

	@Override
	public void onException(Exception e) {
		// The flag is also cleared on failure, so it never stays set once a check ends.
		this.activity.updateChecking = false;
	}
}
