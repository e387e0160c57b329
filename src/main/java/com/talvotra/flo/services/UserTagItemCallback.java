/*
 * Returns one UserTag to a ResultReceiver for TripTagService, under USER_TAGS_ITEM with code 2. On
 * failure it sends the exception under EXCEPTION_OBJECT with code 3. The TripTagDb passed in is
 * closed after each send, so it must stay open until this callback runs.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.models.UserTag;

class UserTagItemCallback implements TaskCallback<UserTag> {

    private final TripTagService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;
    private final TripTagDb database;

    UserTagItemCallback(TripTagService owner, Bundle bundle, ResultReceiver receiver, TripTagDb database) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
        this.database = database;
    }

    @Override
    public void onTaskComplete(UserTag result) {
        bundle.putParcelable("USER_TAGS_ITEM", result);
        receiver.send(2, bundle);
        database.closeDatabase();
    }

    @Override
    public void onException(Exception exception) {
        // Throwable implements Serializable, so any exception can be stored.
        bundle.putSerializable("EXCEPTION_OBJECT", exception);
        receiver.send(3, bundle);
        database.closeDatabase();
    }
}
