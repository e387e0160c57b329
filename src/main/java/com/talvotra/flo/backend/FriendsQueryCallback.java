/*
 * Receives the result of the Friends table query and forwards the row list and error to a
 * FriendsQueryTask on the shared executor. The total count and the raw response are ignored.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableQueryCallback;

import java.util.List;

class FriendsQueryCallback implements TableQueryCallback<Friend> {
    final FriendsBackend friendsBackend;
    final TaskCallback callback;

    FriendsQueryCallback(final FriendsBackend friendsBackend, final TaskCallback callback) {
        this.friendsBackend = friendsBackend;
        this.callback = callback;
    }

    @Override
    public void onCompleted(final List<Friend> result, final int count, final Exception error, final ServiceFilterResponse response) {
        try {
            // If submission throws, the failure is logged and sent straight to the caller's
            // onException, because no task will run.
            BaseAzureBackendHelper.executor.submit(new FriendsQueryTask(this, error, result));
        } catch (Exception ex) {
            AnalyticsLogger2.logError("-7", ex.getMessage(), ex);
            callback.onException(ex);
        }
    }
}
