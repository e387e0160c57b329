/*
 * Receives the completion of the add-trip-tags API call from the Azure mobile-services SDK. It
 * moves the reporting onto the shared BaseAzureBackendHelper executor by submitting an
 * AddTripTagsTask that carries the error. If submitting throws, the failure is logged and given to
 * the callback directly on the SDK's thread.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class AddTripTagsCallback implements ApiOperationCallback<Void> {
    final TripTagBackendHelper owner;
    final TaskCallback callback;

    AddTripTagsCallback(TripTagBackendHelper owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Void aVoid, Exception error, ServiceFilterResponse serviceFilterResponse) {
        try {
            AddTripTagsTask task = new AddTripTagsTask(this, error);
            BaseAzureBackendHelper.executor.submit(task);

        } catch (Exception ex) {
            AnalyticsLogger2.logError("-9", ex.getMessage(), ex);
            callback.onException(ex);
        }
    }
}
