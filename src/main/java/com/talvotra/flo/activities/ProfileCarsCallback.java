/*
 * Handles the user's cars for ProfileActivity by way of the activity's completedRequestCount. A
 * call made while the counter is above zero acts and resets the counter to 0. A call made at zero
 * only increments it.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class ProfileCarsCallback implements TaskCallback<UserCar[]> {
    final ProfileActivity activity;
    final boolean refreshCars;

    ProfileCarsCallback(ProfileActivity activity, boolean refreshCars) {
        this.activity = activity;
        this.refreshCars = refreshCars;
    }


    @Override
    public void onTaskComplete(UserCar[] result) {
        // Example: with the counter at 0, a call just raises it to 1. A later call sees 1, stores
        // the cars, calls onCarReceived with refreshCars and sets the counter back to 0.
        if (activity.completedRequestCount > 0) {
            activity.hideProgressBar();
            //Cars
            UserCar[] userCars = result;
            activity.userCars = userCars;
            activity.onCarReceived(refreshCars);
            activity.completedRequestCount = 0;
        } else
            activity.completedRequestCount++;
    }

    @Override
    public void onException(Exception exception) {
        if (activity.completedRequestCount > 0) {
            activity.completedRequestCount = 0;

            activity.hideProgressBar();
            // On failure the cars become an empty array, so later reads find no cars instead of an
            // earlier list.
            activity.userCars = new UserCar[0];
            String message = activity.getString(R.string.challenge_overview_container_error_on_update);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } else
            activity.completedRequestCount++;
    }
}
