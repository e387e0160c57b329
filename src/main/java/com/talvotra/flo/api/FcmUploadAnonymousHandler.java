/*
 * Relays the result of a push-token upload sent without an access token to the original callback,
 * passing the success flag and any exception through unchanged. It also keeps a reference to its
 * FcmTokenUploader.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FcmUploadAnonymousHandler implements TaskCallback<Boolean> {
    final FcmTokenUploader parent;
    final TaskCallback callback;

    FcmUploadAnonymousHandler(FcmTokenUploader parent, TaskCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean success) {
        callback.onTaskComplete(success);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
