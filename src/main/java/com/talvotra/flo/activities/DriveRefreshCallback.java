/*
 * Calls the activity's onRefreshComplete when the refresh task ends, whether it succeeded or
 * threw; neither the Boolean result nor the exception is inspected.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;

class DriveRefreshCallback implements TaskCallback<Boolean> {
    final DriveActivity activity;

    DriveRefreshCallback(DriveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(final Boolean result) {
        activity.onRefreshComplete();
    }

    @Override
    public void onException(final Exception exception) {
        activity.onRefreshComplete();
    }
}
