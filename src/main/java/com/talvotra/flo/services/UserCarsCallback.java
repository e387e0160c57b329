/*
 * Delivers the user's UserCar array to an optional ResultReceiver and always finishes the request
 * on the UserCarService afterwards.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.UserCar;

class UserCarsCallback implements TaskCallback<UserCar[]> {
        final UserCarService service;
        final ResultReceiver receiver;

        final Bundle bundle;

        UserCarsCallback(UserCarService service, ResultReceiver receiver, Bundle bundle) {
            this.service = service;
            this.receiver = receiver;

            this.bundle = bundle;
        }

        @Override
        public void onTaskComplete(UserCar[] items) {
            // With a null receiver neither path touches the bundle.
            if (receiver != null) {
                bundle.putParcelableArray("USER_CARS", items);
                receiver.send(2, bundle);
            }

            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            if (receiver != null) {
                bundle.putSerializable("EXCEPTION_OBJECT", exception);

                // For ServerNotAccessibleException the message_turn_on_internet string from the
                // service's resources is added beside the exception object; other exceptions carry
                // only the object.
                if (exception instanceof ServerNotAccessibleException)
                    bundle.putString("ERROR_MESSAGE", service.getResources().getString(R.string.message_turn_on_internet));

                receiver.send(3, bundle);

            }

            // Runs even when no receiver was given.
            service.onRequestFinished();

        }
    }
