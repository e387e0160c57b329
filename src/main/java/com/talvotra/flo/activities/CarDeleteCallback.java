/*
 * Reacts to the end of a car deletion task for the garage screen. On success it shows a
 * confirmation toast, hides the progress bar and reloads the cars.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;

class CarDeleteCallback implements TaskCallback<Boolean> {
    final GarageActivity activity;

    CarDeleteCallback(GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Boolean result) {
        Toast.makeText(activity, activity.getString(R.string.delete_car_success), Toast.LENGTH_SHORT)
                .show();

        activity.hideProgressBar();
        activity.refreshCars();
    }

    @Override
    public void onException(final Exception exception) {
        // On failure it shows the exception message, and the car list is left as it was with no
        // refresh.
        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
        activity.hideProgressBar();
    }
}
