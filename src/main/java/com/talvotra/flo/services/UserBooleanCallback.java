/*
 * Sends a Boolean from a user task to a ResultReceiver under BOOLEAN_RESULT with code 2, or the
 * exception under EXCEPTION_OBJECT with code 3, and calls onRequestFinished on the UserService
 * after either send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class UserBooleanCallback implements TaskCallback<Boolean> {
        final UserService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        UserBooleanCallback(UserService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(Boolean result) {
            // putBoolean unboxes the result, so a null Boolean throws before the send and the
            // request is not finished.
            bundle.putBoolean("BOOLEAN_RESULT", result);
            receiver.send(2, bundle);
            service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
            service.onRequestFinished();
        }
    }
