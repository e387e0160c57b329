/*
 * Receives the server's user tags during a sync and hands them, with the local tags given at
 * construction, to a SyncUserTagsTask on the shared executor. Unlike the other tag callbacks it
 * holds no TaskCallback, so a failed submit is only logged and the caller is not told.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.models.UserTag;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class SyncUserTagsCallback implements ApiOperationCallback<UserTag[]> {
    final TripTagBackendHelper owner;
    final UserTag[] localTags;

    SyncUserTagsCallback(TripTagBackendHelper owner, UserTag[] localTags) {
        this.owner = owner;
        this.localTags = localTags;
    }



    @Override
    public void onCompleted(UserTag[] tags, Exception error, ServiceFilterResponse serviceFilterResponse) {

        try {
            SyncUserTagsTask task = new SyncUserTagsTask(this, error, tags);
            BaseAzureBackendHelper.executor.submit(task);
        } catch (Exception ex) {
            AnalyticsLogger.logError("-3", ex.getMessage(), ex);

            owner.logException("TripTagBackendHelper", ex);
        }

    }
}
