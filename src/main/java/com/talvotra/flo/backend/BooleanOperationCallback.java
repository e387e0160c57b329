/*
 * Forwards the Boolean result of an Azure API call straight to a TaskCallback on the SDK's
 * callback thread, without the executor hop the tag callbacks use. A null error means success, and
 * the result is passed through unchanged.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.microsoft.windowsazure.mobileservices.ApiOperationCallback;
import com.microsoft.windowsazure.mobileservices.ServiceFilterResponse;

class BooleanOperationCallback implements ApiOperationCallback<Boolean> {
    final TripTagBackendHelper owner;
    final TaskCallback callback;

    BooleanOperationCallback(TripTagBackendHelper owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onCompleted(Boolean result, Exception error, ServiceFilterResponse serviceFilterResponse) {
        if (error == null) {
            callback.onTaskComplete(result);
        } else {
            callback.onException(error);
        }
    }
}
