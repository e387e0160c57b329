/*
 * Reports a tag flag operation to a ResultReceiver for TripTagService. It sends code 2 with
 * BOOLEAN_RESULT true on success, or code 3 with the exception on failure, and closes the tag
 * database after each send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripTagDb;

class TagFlagCallback implements TaskCallback<Boolean> {

    private final TripTagService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;
    private final TripTagDb database;

    TagFlagCallback(TripTagService owner, Bundle bundle, ResultReceiver receiver, TripTagDb database) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
        this.database = database;
    }

    @Override
    public void onTaskComplete(Boolean content) {
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        // The database is closed only after the receiver has been sent the result.
        database.closeDatabase();
    }

    @Override
    public void onException(Exception exception) {
        // Any exception can be stored here, since Throwable implements Serializable.
        bundle.putSerializable("EXCEPTION_OBJECT", exception);
        receiver.send(3, bundle);
        database.closeDatabase();
    }
}
