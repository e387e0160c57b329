/*
 * Removes a tag from the local store after the server confirms its deletion during a bulk delete.
 * On failure the error is printed and the local tag stays.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagServerDeleteCallback implements TaskCallback<UserTag> {

    final UserTagManager owner;

    UserTagServerDeleteCallback(UserTagManager owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(UserTag userTag) {
        owner.userTagStore.deleteUserTag(userTag);
    }

    @Override
    public void onException(Exception e) {
        e.printStackTrace();
    }
}
