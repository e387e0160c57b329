/*
 * Finishes a server-side tag deletion by removing the returned tag from the local store, then
 * notifies the caller. A null callback is allowed here.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagDeleteCallback implements TaskCallback<UserTag> {

    final UserTagManager owner;
    final TaskCallback callback;

    UserTagDeleteCallback(UserTagManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserTag tag) {
        // The local removal happens even when no callback was passed.
        owner.userTagStore.deleteUserTag(tag);
        if (callback != null) {
            callback.onTaskComplete(tag);
        }
    }

    @Override
    public void onException(Exception e) {
        if (callback != null) {
            callback.onException(e);
        }
    }
}
