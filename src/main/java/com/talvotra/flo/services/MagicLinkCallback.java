/*
 * Hands a magic-link string from an authentication task to a ResultReceiver under MAGIC_LINK with
 * code 2; on failure it sends code 3 with either the authentication exception or a message.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloAuthenticationException;

class MagicLinkCallback implements TaskCallback<String> {
        final AuthenticationService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        MagicLinkCallback(AuthenticationService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(String result) {
            bundle.putString("MAGIC_LINK", result);
            receiver.send(2, bundle);
        }

        @Override
        public void onException(Exception exception) {
            String message;

            // FloAuthenticationException is Parcelable and travels whole; every other exception
            // collapses to a string.
            if (exception instanceof FloAuthenticationException) {
                bundle.putParcelable("EXCEPTION_OBJECT", (FloAuthenticationException) exception);
                receiver.send(3, bundle);
            } else {
                // The cause wins when present: an exception wrapping another whose message is m
                // sends m; without a cause the outer message, possibly null, is used.
                message = exception.getCause() == null ? exception.getMessage() : exception.getCause().getMessage();
                bundle.putString("ERROR_MESSAGE", message);
                receiver.send(3, bundle);
            }
        }
    }
