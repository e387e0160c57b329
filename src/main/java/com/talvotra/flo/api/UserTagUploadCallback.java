/*
 * Handles one tag from a bulk upload. It stores the server's tag under the original local id and
 * points trip-tag links from that local id to the new server id. Nothing happens on failure.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagUploadCallback implements TaskCallback<UserTag> {

    final UserTagManager owner;
    final UserTag tag;

    UserTagUploadCallback(UserTagManager owner, UserTag tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onTaskComplete(UserTag userTag) {
        userTag.setLocalId(tag.getLocalId());
        owner.userTagStore.updateUserTag(userTag);
        owner.tripTagStore.updateTripTagServerId(userTag.getLocalId(), userTag.getServerId());
    }

    @Override
    public void onException(Exception e) {
    }
}
