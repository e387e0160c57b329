package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagAddCallback implements TaskCallback<UserTag> {

    final UserTagManager owner;
    final UserTag tag;
    final TaskCallback callback;

    UserTagAddCallback(UserTagManager owner, UserTag tag, TaskCallback callback) {
        this.owner = owner;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserTag newTag) {
        // The server tag takes the local id so the local row is updated and trip tags receive the
        // server id.
        newTag.setLocalId(tag.getLocalId());
        // The caller is notified before the local stores are updated.
        callback.onTaskComplete(newTag);
        owner.userTagStore.updateUserTag(newTag);
        owner.tripTagStore.updateTripTagServerId(newTag.getLocalId(), newTag.getServerId());
    }

    @Override
    public void onException(Exception e) {
        // The tag is already stored locally and is uploaded by the next sync, so the caller gets
        // the local tag, as when offline.
        callback.onTaskComplete(tag);
    }
}
