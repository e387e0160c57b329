/*
 * Receives the completion of the updateinvitedfriends API, which returns no value, and passes only
 * its error to an UpdateFriendsTask on the shared executor. If submission throws, the failure is
 * logged and reported to the caller directly.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class UpdateFriendsCallback implements ApiOperationCallback<Void> {
    final FriendsBackend friendsBackend;
    final TaskCallback callback;

    UpdateFriendsCallback(final FriendsBackend friendsBackend, final TaskCallback callback) {
        this.friendsBackend = friendsBackend;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final Void unused, final Exception error, final ServiceFilterResponse response) {
        try {
            BaseAzureBackendHelper.executor.submit(new UpdateFriendsTask(this, error));
        } catch (Exception ex) {
            AnalyticsLogger2.logError("-7", ex.getMessage(), ex);
            callback.onException(ex);
        }
    }
}
