/*
 * Runnable that finishes a getflofriends call. A null error counts as success, and the container,
 * which may itself be null, goes to onTaskComplete. Otherwise the error is logged and passed to
 * onException.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.models.FloFriendsContainer;

class FloFriendsTask implements Runnable {
    final FloFriendsCallback callback;
    final Exception error;
    final FloFriendsContainer container;

    FloFriendsTask(final FloFriendsCallback callback, final Exception error, final FloFriendsContainer container) {
        this.callback = callback;
        this.error = error;
        this.container = container;
    }

    @Override
    public void run() {
        if (error == null) {
            callback.callback.onTaskComplete(container);
        } else {
            AnalyticsLogger2.logError("0", "getFloFriends onCompleted ", error);
            callback.callback.onException(error);
        }
    }
}
