/*
 * Passes a fetched Location to ProfileActivity.onLocationReceived. On failure it only hides the
 * progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;

class ProfileLocationCallback implements TaskCallback<Location> {
    final ProfileActivity activity;

    ProfileLocationCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Location location) {
        activity.onLocationReceived(location);
    }

    @Override
    public void onException(Exception ex) {
        activity.hideProgressBar();
    }
}
