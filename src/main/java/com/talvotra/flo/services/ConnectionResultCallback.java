/*
 * Relays the outcome of a connection task to a ResultReceiver. On success it asks the owning
 * TripService to refresh user statistics, sends code 2 with the shared bundle and finishes the
 * request. On failure it sends code 3, attaching the exception only when it is a
 * FloConnectionException.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.FloConnectionException;

class ConnectionResultCallback implements TaskCallback<Boolean> {

    private final TripService owner;
    private final ResultReceiver receiver;
    private final Bundle bundle;

    ConnectionResultCallback(TripService owner, ResultReceiver receiver, Bundle bundle) {
        this.owner = owner;
        this.receiver = receiver;
        this.bundle = bundle;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        owner.requestUserStatistics();
        receiver.send(2, bundle);
        owner.finishRequest();
    }

    @Override
    public void onException(Exception exception) {
        if (exception instanceof FloConnectionException) {
            FloConnectionException floException = (FloConnectionException) exception;
            // putParcelable needs a Parcelable, so only FloConnectionException is attached here.
            // Other exception types are sent with no error payload.
            bundle.putParcelable("EXCEPTION_OBJECT", floException);
            receiver.send(3, bundle);
        } else {
            receiver.send(3, bundle);
            owner.finishRequest();
        }
    }
}
