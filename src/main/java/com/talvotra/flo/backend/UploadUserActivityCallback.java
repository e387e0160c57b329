/*
 * Reports the result of inserting a user-activity container into the Azure table, calling the
 * TaskCallback directly on the SDK's thread. Success is signalled as true whatever container is
 * returned. A failure is first logged through the owning UserActivityBackend.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserActivity;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableOperationCallback;

class UploadUserActivityCallback implements TableOperationCallback<UserActivity.UserActivityContainer> {
    final TaskCallback callback;
    final UserActivityBackend owner;

    UploadUserActivityCallback(UserActivityBackend owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(UserActivity.UserActivityContainer activityContainer, Exception e, ServiceFilterResponse serviceFilterResponse) {
        if (e == null) {
            callback.onTaskComplete(true);
        } else {
            owner.logException("UserActivityBackendHelper", e);
            callback.onException(e);
        }
    }
}
