/*
 * Delivers the result of a user-tag fetch on the executor for the owning UserTagsFetchCallback. On
 * success it passes the tags array as received. On failure it logs the error to analytics and
 * through the owner's helper field, then reports it.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;

class UserTagsTask implements Runnable {
    final UserTagsFetchCallback owner;
    final Exception error;
    final UserTag[] tags;

    UserTagsTask(UserTagsFetchCallback owner, Exception error, UserTag[] tags) {
        this.owner = owner;
        this.error = error;
        this.tags = tags;
    }

    @Override
    public void run() {
        if (error == null) {
            owner.callback.onTaskComplete(tags);
        } else {
            AnalyticsLogger.logError("-2", "getUserTags onCompleted", error);

            owner.helper.logException("TripTagBackendHelper", error);
            owner.callback.onException(error);
        }
    }
}
