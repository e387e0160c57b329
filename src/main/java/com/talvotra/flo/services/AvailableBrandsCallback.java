/*
 * Passes the Brand array from an asynchronous lookup to an optional ResultReceiver and, whatever
 * the outcome, tells the UserCarService the request is done.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Brand;

class AvailableBrandsCallback implements TaskCallback<Brand[]> {
        final UserCarService service;
        final ResultReceiver receiver;

        final Bundle bundle;

        AvailableBrandsCallback(UserCarService service, ResultReceiver receiver, Bundle bundle) {
            this.service = service;
            this.receiver = receiver;

            this.bundle = bundle;
        }

        @Override
        public void onTaskComplete(Brand[] brands) {
            // A null receiver skips the send, but the request is still finished below, so the
            // service is told even when nobody listens.
            if (receiver != null) {
                bundle.putParcelableArray("AVAILABLE_BRANDS", brands);
                receiver.send(2, bundle);
            }

            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            if (receiver != null) {
                // Every Throwable is Serializable, so the exception object itself is stored.
                bundle.putSerializable("EXCEPTION_OBJECT", exception);
                receiver.send(3, bundle);

            }

            service.onRequestFinished();

        }
    }
