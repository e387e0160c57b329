/*
 * Second stage of the profile image update: reports the User returned by updateProfileImage
 * through the owning ProfileImageUpdateCallback's bundle, receiver and service, so both stages
 * share one bundle.
 */
package com.talvotra.flo.services;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class ProfileImageResultCallback implements TaskCallback<User> {
        final ProfileImageUpdateCallback owner;
        ProfileImageResultCallback(ProfileImageUpdateCallback owner) {
            this.owner = owner;
        }

        @Override
        public void onTaskComplete(User user) {
            owner.bundle.putParcelable("USER_PROFILE", user);
            owner.receiver.send(2, owner.bundle);
            // The request is finished here, after the send, on both paths.
            owner.service.onRequestFinished();
        }

        @Override
        public void onException(Exception exception) {
            owner.bundle.putSerializable("EXCEPTION_OBJECT", exception);
            owner.receiver.send(3, owner.bundle);
            owner.service.onRequestFinished();
        }
    }
