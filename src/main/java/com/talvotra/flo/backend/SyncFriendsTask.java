/*
 * Runnable that ends a SyncFriends call. Because the API yields no value, success is signalled
 * with onTaskComplete(null); an error is logged and then handed to onException.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;

class SyncFriendsTask implements Runnable {

    final SyncFriendsCallback syncCallback;
    final Exception error;

    SyncFriendsTask(final SyncFriendsCallback callback, final Exception error) {
        this.syncCallback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            syncCallback.callback.onTaskComplete(null);
        } else {
            AnalyticsLogger2.logError("0", "sync friends onCompleted ", error);
            syncCallback.callback.onException(error);
        }
    }

}
