package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

/**
 * Answers a sign-in in the same way as ProfileDetailCallback.
 */
class ProfileDetailLoadCallback extends ProfileDetailCallback {

    ProfileDetailLoadCallback(UserAuthManager manager, TaskCallback<User> callback) {
        super(manager, callback);
    }
}
