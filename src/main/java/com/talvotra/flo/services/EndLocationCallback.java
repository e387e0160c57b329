/*
 * Finishes a trip once the end-address lookup returns. A found address supplies the city and
 * street for service.trip. Every outcome then calls stopTripOnServer: success with an address,
 * success without one, or an exception.
 */
package com.talvotra.flo.services;

import android.location.Address;

import com.talvotra.flo.commonhelpers.TaskCallback;

import java.util.Arrays;
import java.util.Date;

class EndLocationCallback implements TaskCallback<Address> {

    private final DriveService service;

    EndLocationCallback(DriveService service) {
        this.service = service;
    }

    @Override
    public void onTaskComplete(Address address) {
        // With a null address the trip is stopped on the server without an end address.
        if (address != null) {
            service.trip.setEndLocationCity(service.extractLocality(address));
            service.trip.setEndLocationStreet(service.extractAreaName(address));
        }
        service.stopTripOnServer();
    }

    @Override
    public void onException(Exception exception) {
        // The failure is logged as the stack trace together with the current time in milliseconds,
        // and the trip is still stopped afterwards.
        service.logMessageAt(Arrays.toString(exception.getStackTrace()), new Date().getTime());
        service.stopTripOnServer();
    }
}
