/*
 * Receives the updated UserTag from an Azure table update and submits an EditUserTagTask carrying
 * the tag and the error to the shared executor, so the TaskCallback runs off the SDK thread. If
 * the submit throws, the failure is logged to analytics and through the owning
 * TripTagBackendHelper, then passed to the callback from here.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.TableOperationCallback;

class EditUserTagCallback implements TableOperationCallback<UserTag> {
    final TripTagBackendHelper owner;
    final TaskCallback callback;

    EditUserTagCallback(TripTagBackendHelper owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(UserTag userTag, Exception error, ServiceFilterResponse serviceFilterResponse) {
        try {
            EditUserTagTask task = new EditUserTagTask(this, error, userTag);
            BaseAzureBackendHelper.executor.submit(task);
        } catch (Exception e) {
            AnalyticsLogger2.logError("-3", e.getMessage(), e);
            owner.logException("TripTagBackendHelper", e);

            callback.onException(e);
        }
    }
}
