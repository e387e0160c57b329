/*
 * Returns a single UserCar to a ResultReceiver under USER_CAR with code 2, or the exception under
 * EXCEPTION_OBJECT with code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class UserCarCallback implements TaskCallback<UserCar> {
        final UserCarService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        UserCarCallback(UserCarService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(UserCar item) {
            bundle.putParcelable("USER_CAR", item);
            receiver.send(2, bundle);
            // onRequestFinished runs after the send on both paths; unlike the array callbacks, the
            // receiver is used unchecked and must not be null.
            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
            service.onRequestFinished();
        }
    }
