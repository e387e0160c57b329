/*
 * Forwards a Boolean authentication result to a ResultReceiver: the value goes into the caller's
 * bundle under BOOLEAN_RESULT with code 2, while an exception produces code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class AuthBooleanCallback implements TaskCallback<Boolean> {
        final AuthenticationService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        AuthBooleanCallback(AuthenticationService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;

        }

        @Override
        public void onTaskComplete(Boolean result) {
            bundle.putBoolean("BOOLEAN_RESULT", result);
            receiver.send(2, bundle);
        }

        @Override
        public void onException(Exception exception) {
            // The exception is dropped and the bundle is sent as the caller built it, so the
            // receiver learns only the code.
            receiver.send(3, bundle);
        }
    }
