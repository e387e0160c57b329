/*
 * Sends fetched trip tags to a ResultReceiver for TripTagService. On success the TripTag array
 * goes under TRIP_TAG_ITEMS with code 2; on failure the exception goes under EXCEPTION_OBJECT with
 * code 3. The TripTagDb handed in is closed after either send, so this callback closes that
 * database.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.models.TripTag;

class TripTagsCallback implements TaskCallback<TripTag[]> {

    private final TripTagService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;
    private final TripTagDb database;

    TripTagsCallback(TripTagService owner, Bundle bundle, ResultReceiver receiver, TripTagDb database) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
        this.database = database;
    }

    @Override
    public void onTaskComplete(TripTag[] result) {
        bundle.putParcelableArray("TRIP_TAG_ITEMS", result);
        receiver.send(2, bundle);
        database.closeDatabase();
    }

    @Override
    public void onException(Exception exception) {
        // Any exception fits, since Throwable implements Serializable.
        bundle.putSerializable("EXCEPTION_OBJECT", exception);
        receiver.send(3, bundle);
        database.closeDatabase();
    }
}
