/*
 * Delivers the outcome of a user-tag edit on the executor: the server's copy of the tag on
 * success, or a logged exception on failure.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;

class EditUserTagTask implements Runnable {
    final EditUserTagCallback owner;
    final Exception error;
    final UserTag tag;

    EditUserTagTask(EditUserTagCallback owner, Exception error, UserTag tag) {
        this.owner = owner;
        this.error = error;
        this.tag = tag;
    }

    @Override
    public void run() {
        if (error == null) {
            // A null callback is allowed: both branches skip the call when it is null, while the
            // failure logging still runs.
            if (owner.callback != null) {
                owner.callback.onTaskComplete(tag);
            }
        } else {
            AnalyticsLogger.logError("-2", "Edit user tags onCompleted", error);

            owner.owner.logException("TripTagBackendHelper", error);
            if (owner.callback != null) {
                owner.callback.onException(error);
            }
        }
    }
}
