/*
 * Delivers the Vehicle array from an asynchronous lookup to a ResultReceiver if one was given,
 * then calls onRequestFinished on the UserCarService on both success and failure.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Vehicle;

class AvailableVehiclesCallback implements TaskCallback<Vehicle[]> {
        final UserCarService service;
        final ResultReceiver receiver;

        final Bundle bundle;

        AvailableVehiclesCallback(UserCarService service, ResultReceiver receiver, Bundle bundle) {
            this.service = service;
            this.receiver = receiver;

            this.bundle = bundle;
        }

        @Override
        public void onTaskComplete(Vehicle[] vehicles) {
            // With no receiver the bundle is left untouched and nothing is sent, yet the request
            // is still finished afterwards.
            if (receiver != null) {
                bundle.putParcelableArray("AVAILABLE_VEHICLES", vehicles);
                receiver.send(2, bundle);
            }

            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            if (receiver != null) {
                // The exception is stored as a Serializable, which any Throwable is, under
                // EXCEPTION_OBJECT.
                bundle.putSerializable("EXCEPTION_OBJECT", exception);
                receiver.send(3, bundle);

            }

            service.onRequestFinished();

        }
    }
