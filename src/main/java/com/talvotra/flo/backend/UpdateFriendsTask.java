/*
 * Runnable that ends an UpdateFriends call. Because the API has no result value, success calls
 * onTaskComplete(null); an error is logged with its own message and then passed to onException.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;

class UpdateFriendsTask implements Runnable {
    final UpdateFriendsCallback updateCallback;
    final Exception error;

    UpdateFriendsTask(final UpdateFriendsCallback updateCallback, final Exception error) {
        this.updateCallback = updateCallback;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            updateCallback.callback.onTaskComplete(null);
        } else {
            AnalyticsLogger2.logError("0", "update friends onCompleted ", error);
            updateCallback.callback.onException(error);
        }
    }
}
