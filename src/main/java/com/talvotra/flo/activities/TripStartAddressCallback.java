/*
 * Completes a trip start once its Address lookup ends. With an address it stores the start city
 * and street on the current trip and logs the trip start with them to analytics, then updates the
 * trip info. The Location given at construction is read only on failure.
 */
package com.talvotra.flo.activities;

import android.location.Address;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;

import java.util.Date;

class TripStartAddressCallback implements TaskCallback<Address> {
    final DriveActivity activity;
    final Location location;

    TripStartAddressCallback(final DriveActivity activity, final Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void onTaskComplete(final Address address) {
        if (address != null) {
            final String startLocationCity = DriveActivity.access$1000(activity, address);
            final String startLocationStreet = DriveActivity.access$1400(activity, address);
            activity.currentTrip.setStartLocationCity(startLocationCity);
            activity.currentTrip.setStartLocationStreet(startLocationStreet);

            // Analytics is logged here only for a non-null address; a null address skips logging
            // but still refreshes the trip info.
            AnalyticsLogger.logTripStart(activity, activity.currentTrip.getUniqueId(),
                    SaveDriveApplication.appStarted, startLocationCity, startLocationStreet);
        }

        activity.updateTripInfo();
    }

    @Override
    public void onException(final Exception exception) {
        // Failure passes the stack trace to access$1100 and logs the start with raw latitude and
        // longitude instead of city and street; updateTripInfo is not called on this path.
        DriveActivity.access$1100(activity, Log.getStackTraceString(exception), new Date().getTime());
        AnalyticsLogger.logTripStart(activity, activity.currentTrip.getUniqueId(),
                SaveDriveApplication.appStarted, location.getLatitude(), location.getLongitude());
    }
}
