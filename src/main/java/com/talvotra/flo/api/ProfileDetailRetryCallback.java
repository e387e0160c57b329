package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

/**
 * Answers a sign-up in the same way as ProfileDetailCallback.
 */
class ProfileDetailRetryCallback extends ProfileDetailCallback {

    ProfileDetailRetryCallback(UserAuthManager manager, TaskCallback<User> callback) {
        super(manager, callback);
    }
}
