/*
 * On the executor, gives the fetched UserTag array to the TaskCallback when the fetch succeeded.
 * Otherwise it logs the error to analytics and through the owning helper before reporting it. The
 * array is passed as received, so a null or empty result reaches the callback unchanged.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;

class GetAllUserTagsTask implements Runnable {
    final GetAllUserTagsCallback owner;
    final Exception error;
    final UserTag[] tags;

    GetAllUserTagsTask(GetAllUserTagsCallback owner, Exception error, UserTag[] tags) {
        this.owner = owner;
        this.error = error;
        this.tags = tags;
    }

    @Override
    public void run() {
        if (error == null) {
            owner.callback.onTaskComplete(tags);
        } else {
            AnalyticsLogger.logError("-2", "getAllUserTags onCompleted", error);
            owner.owner.logException("TripTagBackendHelper", error);
            owner.callback.onException(error);
        }
    }
}
