/*
 * After a car list load, refreshes the garage and hides the progress bar; the returned array
 * itself is not read here.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.UserCar;

class GarageCarsCallback implements TaskCallback<UserCar[]> {
    final GarageActivity activity;

    GarageCarsCallback(final GarageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final UserCar[] result) {
        activity.refreshCars();
        activity.hideProgressBar();
    }

    @Override
    public void onException(final Exception exception) {
        // A ServerNotAccessibleException hides the progress bar without a toast; any other
        // exception shows its message first.
        if (!(exception instanceof ServerNotAccessibleException)) {
            Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }

        activity.hideProgressBar();
    }
}
