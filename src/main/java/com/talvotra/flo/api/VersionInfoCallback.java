/*
 * Relays a version-info result to the caller unchanged. On failure it first logs the message under
 * the tag ApplicationBackHelper, then forwards the exception.
 */
package com.talvotra.flo.api;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.VersionInfo;

class VersionInfoCallback implements TaskCallback<VersionInfo> {

    final VersionInfoRepository owner;
    final TaskCallback callback;

    VersionInfoCallback(VersionInfoRepository owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(VersionInfo data) {
        callback.onTaskComplete(data);
    }

    @Override
    public void onException(Exception ex) {
        // Only the message is logged, not the stack trace.
        Log.e("ApplicationBackHelper",
                "Exception occurred while querying for getVersionInfo, " + ex.getMessage());
        callback.onException(ex);
    }
}
