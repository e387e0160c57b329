/*
 * Closes a trip when the trip task returns. A non-null result replaces service.trip. The trip is
 * uploaded only when NetworkHelper reports internet access, and finishAndNotify runs in either
 * case.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;

import java.util.Arrays;
import java.util.Date;

class TripCallback implements TaskCallback<Trip>{

    private final DriveService service;

    TripCallback(DriveService service){
        this.service = service;
    }

    @Override
    public void onTaskComplete(Trip result) {
        if (result != null) {
            // With a null result, the existing trip is kept, and it is the one uploaded and
            // finished.
            service.trip = result;
        }

        if (NetworkHelper.IsInternetAvailable(service))
            service.uploadData(service.trip);

        service.finishAndNotify(service.trip);
    }

    @Override
    public void onException(Exception exception) {
        // On failure only the stack trace is logged, and the trip is neither uploaded nor
        // finished.
        service.logMessageAt(Arrays.toString(exception.getStackTrace()), new Date().getTime());
    }
}
