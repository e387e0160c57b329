/*
 * Chains two asynchronous steps: when the first task yields a User it is passed to
 * UserService2.updateProfileImage, and a ProfileImageResultCallback reports that step's outcome
 * using this object's fields.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.api.UserService2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class ProfileImageUpdateCallback implements TaskCallback<User> {
        final UserService service;
        final UserService2 profileManager;
        final Bundle bundle;
        final ResultReceiver receiver;
        ProfileImageUpdateCallback(UserService service, UserService2 profileManager, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.profileManager = profileManager;
            this.bundle = bundle;
            this.receiver = receiver;
        }
        @Override
        public void onTaskComplete(User user) {
            // Nothing is sent and onRequestFinished is not called here; both happen in
            // ProfileImageResultCallback once the update reports back.
            profileManager.updateProfileImage(user, new ProfileImageResultCallback(this));
        }
        @Override
        public void onException(Exception exception) {
            // A failure in the first step never reaches updateProfileImage and finishes the
            // request directly.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
            service.onRequestFinished();
        }
    }
