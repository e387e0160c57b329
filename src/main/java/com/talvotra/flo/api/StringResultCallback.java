/*
 * Relays a String result or an error to the wrapped callback, one call each.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

/**
 * Passes the magic link, or the error, on unchanged.
 */
class StringResultCallback implements TaskCallback<String> {
    final UserAuthManager manager;
    final TaskCallback<String> callback;

    StringResultCallback(UserAuthManager manager, TaskCallback<String> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(String result) {
        // No null check here, so a null result reaches the caller as null.
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
