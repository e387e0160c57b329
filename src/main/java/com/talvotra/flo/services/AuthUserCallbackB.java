/*
 * Hands the User produced by an authentication task to a ResultReceiver with code 2, or answers
 * with code 3 carrying either the exception itself or a message, depending on its type.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloAuthenticationException;
import com.talvotra.flo.models.User;

class AuthUserCallbackB implements TaskCallback<User> {
        final AuthenticationService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        AuthUserCallbackB(AuthenticationService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(User user) {
            bundle.putParcelable("USER_ITEM", user);
            receiver.send(2, bundle);
        }

        @Override
        public void onException(Exception exception) {
            String message;

            // Only FloAuthenticationException travels as a Parcelable object; every other
            // exception type is flattened to text in the branch below.
            if (exception instanceof FloAuthenticationException) {
                bundle.putParcelable("EXCEPTION_OBJECT", (FloAuthenticationException) exception);
                receiver.send(3, bundle);
            } else {
                // When a cause exists its message is used instead of the outer one, so a wrapper
                // around an error with message m yields m; otherwise the outer message, possibly
                // null, is stored.
                message = exception.getCause() == null ? exception.getMessage() : exception.getCause().getMessage();
                bundle.putString("ERROR_MESSAGE", message);
                receiver.send(3, bundle);
            }
        }
    }
