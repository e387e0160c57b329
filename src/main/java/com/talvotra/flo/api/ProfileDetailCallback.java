package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ProfileDetailContainer;
import com.talvotra.flo.models.User;

/**
 * Answers an external sign-in: the access token of the returned profile is stored, the user's
 * settings are applied and the user is passed on. Errors, FloAuthenticationException among them,
 * are passed on unchanged.
 */
class ProfileDetailCallback implements TaskCallback<ProfileDetailContainer> {
    final UserAuthManager manager;
    final TaskCallback<User> callback;

    ProfileDetailCallback(UserAuthManager manager, TaskCallback<User> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ProfileDetailContainer container) {
        User user = container != null ? container.getUser() : null;
        if (user == null) {
            callback.onException(new Exception("No user in the response"));
            return;
        }
        manager.session.setAccessToken(container.getAccessToken());
        manager.applyUserSettings(user);
        callback.onTaskComplete(user);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
