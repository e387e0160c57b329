/*
 * Receives the array of all user tags from an Azure API call and submits a GetAllUserTagsTask
 * carrying the tags and the error to the shared executor, so the TaskCallback runs there. If the
 * submit throws, the exception is logged to analytics and through the owning TripTagBackendHelper,
 * then reported to the callback on the SDK thread.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class GetAllUserTagsCallback implements ApiOperationCallback<UserTag[]> {
    final TripTagBackendHelper owner;
    final TaskCallback callback;


    GetAllUserTagsCallback(TripTagBackendHelper owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(UserTag[] tags, Exception error, ServiceFilterResponse serviceFilterResponse) {

        try {
            GetAllUserTagsTask task = new GetAllUserTagsTask(this, error, tags);
            BaseAzureBackendHelper.executor.submit(task);
        } catch (Exception ex) {
            AnalyticsLogger.logError("-3", ex.getMessage(), ex);

            owner.logException("TripTagBackendHelper", ex);
            callback.onException(ex);
        }




    }
}
