/*
 * Reports completion of a Void social-account task to a ResultReceiver and then calls
 * onRequestFinished on the UserService, on success and on failure alike.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SocialAccountCallback implements TaskCallback<Void> {
        final UserService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        SocialAccountCallback(UserService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }
        @Override
        public void onTaskComplete(Void result) {
            // The key is present but maps to null, so readers get null rather than a missing key.
            bundle.putParcelable("SOCIAL_ACCOUNT_TYPE", null);
            receiver.send(2, bundle);
            service.onRequestFinished();
        }
        @Override
        public void onException(Exception exception) {
            // The exception is stored whole as a Serializable; the receiver must be non-null on
            // both paths.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
            service.onRequestFinished();
        }
    }
