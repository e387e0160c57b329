/*
 * Relays the result of a push-token upload made with the user's access token to the original
 * callback, passing the success flag and any exception through unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FcmUploadHandler implements TaskCallback<Boolean> {
    final FcmTokenUploader parent;
    final TaskCallback callback;


    FcmUploadHandler(FcmTokenUploader parent, TaskCallback callback) {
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
