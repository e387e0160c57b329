package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagEditCallback implements TaskCallback<UserTag> {

    final UserTagManager owner;
    final UserTag tag;
    final TaskCallback callback;

    UserTagEditCallback(UserTagManager owner, UserTag tag, TaskCallback callback) {
        this.owner = owner;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserTag editedTag) {
        editedTag.setLocalId(tag.getLocalId());
        // The server's version is written to the store. The callback gets the server's version carrying the
        // local id.
        owner.userTagStore.editUserTag(editedTag);
        callback.onTaskComplete(editedTag);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
