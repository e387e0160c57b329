/*
 * Discards both the result and any error of an edit, so SyncUserTagsTask can push newer local tags
 * to the server without reacting to the outcome.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class NoOpUserTagCallback implements TaskCallback<UserTag> {
    final SyncUserTagsTask task;

    NoOpUserTagCallback(SyncUserTagsTask task) {
        this.task = task;
    }

    @Override
    public void onTaskComplete(UserTag result) {

    }

    @Override
    public void onException(Exception exception) {

    }
}
