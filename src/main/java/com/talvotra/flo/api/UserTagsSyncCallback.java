/*
 * Merges tags from the server into the local store, then re-reads the store so the caller gets the
 * merged list rather than the server array. Errors are forwarded as they are.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagsSyncCallback implements TaskCallback<UserTag[]> {

    final UserTagManager owner;
    final TaskCallback callback;

    UserTagsSyncCallback(UserTagManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserTag[] tags) {
        owner.userTagStore.syncUserTags(tags);
        callback.onTaskComplete(owner.userTagStore.getUserTags());
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
