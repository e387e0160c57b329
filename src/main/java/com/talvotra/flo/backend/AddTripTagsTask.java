/*
 * Runs on the shared executor and turns the error captured by AddTripTagsCallback into one call on
 * its TaskCallback: onTaskComplete with null on success, because the API returns no value, or a
 * logged onException on failure.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;

class AddTripTagsTask implements Runnable {
    final AddTripTagsCallback owner;
    final Exception error;

    AddTripTagsTask(AddTripTagsCallback owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (error == null) {
            owner.callback.onTaskComplete(null);
        } else {
            AnalyticsLogger2.logError("0", "add trip tags method onCompleted ", error);
            owner.callback.onException(error);
        }
    }
}
