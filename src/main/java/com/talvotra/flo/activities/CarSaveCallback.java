/*
 * Finishes a car save task on the garage screen. Success reloads the cars and hides the progress
 * bar; failure shows the exception message instead.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class CarSaveCallback implements TaskCallback<UserCar> {
    final GarageActivity activity;
    /**
     * When true, a successful save also shows the primary-car toast and then leaves the screen
     * through onBackPressed.
     */
    final boolean makePrimary;

    CarSaveCallback(final GarageActivity activity, final boolean makePrimary) {
        this.activity = activity;
        this.makePrimary = makePrimary;
    }

    @Override
    public void onTaskComplete(final UserCar result) {
        activity.refreshCars();
        activity.hideProgressBar();

        // The saved UserCar passed in is not read; refreshCars is what brings the new state onto
        // the screen.
        if (makePrimary) {
            Toast.makeText(activity, activity.getString(R.string.primary_car_confirmation_dialog_text), Toast.LENGTH_LONG).show();
            activity.onBackPressed();
        }
    }

    @Override
    public void onException(final Exception exception) {
        Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
        activity.hideProgressBar();
    }
}
