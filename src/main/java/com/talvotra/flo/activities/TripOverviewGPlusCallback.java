/*
 * After a Google sign-in started from the trip overview, copies the Google email and token onto
 * the given user, updates the profile and posts the trip to Google Plus. A failure is logged and
 * reported with a toast.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.User;

class TripOverviewGPlusCallback implements TaskCallback<User> {
    final TripOverviewActivity activity;
    final User user;
    final Trip trip;
    
    TripOverviewGPlusCallback(TripOverviewActivity activity_, User user_, Trip trip_) {
        activity = activity_;
        user = user_;
        trip = trip_;
    }

    @Override
    public void onTaskComplete(User thisUser) {
        user.setGPlusEmail(thisUser.getGPlusEmail());
        user.setGPlusToken(thisUser.getGPlusToken());
        // The user and trip used here are the ones captured at construction, not read from the
        // activity.
        activity.updateUserProfile(user);
        activity.postToGooglePlus(trip);
    }

    @Override
    public void onException(Exception e) {
        AnalyticsLogger.logError("-2", "TripOverview: GPlus share", e);
        Toast.makeText(activity, activity.getString(R.string.social_post_failed), Toast.LENGTH_LONG).show();
    }
}
