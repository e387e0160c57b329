/*
 * Sends a User profile to a ResultReceiver under USER_PROFILE with code 2, or the exception under
 * EXCEPTION_OBJECT with code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class UserProfileCallback implements TaskCallback<User> {
        final UserService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        UserProfileCallback(UserService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(User user) {
            bundle.putParcelable("USER_PROFILE", user);
            // Neither path calls back into the UserService; the receiver must be non-null.
            receiver.send(2, bundle);
        }

        @Override
        public void onException(Exception exception) {
            // The exception is stored as a Serializable, which every Throwable is.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
        }
    }
