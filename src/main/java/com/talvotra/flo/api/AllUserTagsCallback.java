/*
 * Merges the full tag list that a server call returns into the local tag store. It then gives the
 * caller the store's merged list, not the raw server array. Errors pass to the caller unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class AllUserTagsCallback implements TaskCallback<UserTag[]> {

    final UserTagManager owner;
    final TaskCallback callback;

    AllUserTagsCallback(UserTagManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserTag[] result) {
        owner.userTagStore.syncUserTags(result);
        callback.onTaskComplete(owner.userTagStore.getUserTags());
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
