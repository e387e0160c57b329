/*
 * Reports a flag task's outcome through a ResultReceiver. It puts BOOLEAN_RESULT true with code 2
 * on success, or false with code 3 on failure, and finishes the owning TripService request in both
 * cases.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FlagResultCallback implements TaskCallback<Boolean> {

    private final TripService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    FlagResultCallback(TripService owner, Bundle bundle, ResultReceiver receiver) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // The task's own Boolean is not read, so reaching this method alone counts as success.
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        bundle.putBoolean("BOOLEAN_RESULT", false);
        receiver.send(3, bundle);
        owner.finishRequest();
    }
}
