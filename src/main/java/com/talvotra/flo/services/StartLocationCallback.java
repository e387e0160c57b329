/*
 * Handles the start-address lookup for a trip. With an address, it writes the city and street into
 * service.trip, logs the trip start to analytics with those names, and refreshes the notification.
 * On failure, it logs the stack trace and then logs the trip start with the captured location's
 * latitude and longitude. The notification is not refreshed on that path.
 */
package com.talvotra.flo.services;

import android.location.Address;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Location;

import java.util.Arrays;
import java.util.Date;

class StartLocationCallback implements TaskCallback<Address> {

    private final DriveService service;
    private final Location location;

    StartLocationCallback(DriveService service, Location location) {
        this.service = service;
        this.location = location;
    }

    @Override
    public void onTaskComplete(Address address) {
        // A null address skips both the trip fields and the analytics event, so only the
        // notification update runs in that case.
        if (address != null) {
            String city = service.extractLocality(address);
            String street = service.extractAreaName(address);

            service.trip.setStartLocationCity(city);
            service.trip.setStartLocationStreet(street);

            AnalyticsLogger.logTripStart(service, service.trip.getUniqueId(),
                    SaveDriveApplication.appStarted, city, street);
        }
        service.updateNotification();
    }

    @Override
    public void onException(Exception exception) {
        service.logMessageAt(Arrays.toString(exception.getStackTrace()), new Date().getTime());
        // The latitude and longitude are boxed numbers, and doubleValue() unboxes them, so this
        // line throws if either one is null.
        AnalyticsLogger.logTripStart(service, service.trip.getUniqueId(), SaveDriveApplication.appStarted, location.getLatitude().doubleValue(), location.getLongitude().doubleValue());
    }
}
