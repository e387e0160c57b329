/*
 * Receives the completion of the getflofriends API call and hands the container and error to a
 * FloFriendsTask on BaseAzureBackendHelper's shared executor. The caller's TaskCallback is
 * therefore notified from that executor, not from inside this completion method.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriendsContainer;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class FloFriendsCallback implements ApiOperationCallback<FloFriendsContainer> {
    final FriendsBackend friendsBackend;
    final TaskCallback callback;

    FloFriendsCallback(final FriendsBackend friendsBackend, final TaskCallback callback) {
        this.friendsBackend = friendsBackend;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final FloFriendsContainer container, final Exception error, final ServiceFilterResponse response) {
        try {
            // If submitting the task throws, the task never runs, so the failure is logged and
            // reported to the caller's onException here instead.
            BaseAzureBackendHelper.executor.submit(new FloFriendsTask(this, error, container));
        } catch (Exception ex) {
            AnalyticsLogger2.logError("-7", ex.getMessage(), ex);
            callback.onException(ex);
        }
    }
}
