/*
 * Delivers a single UserTag result for TripTagService. On success the tag goes under
 * USER_TAGS_ITEM with code 2; on failure the exception goes under EXCEPTION_OBJECT with code 3.
 * Either path then closes the TripTagDb supplied at construction.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.models.UserTag;

class UserTagResultCallback implements TaskCallback<UserTag> {

    private final TripTagService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;
    private final TripTagDb database;

    UserTagResultCallback(TripTagService owner, Bundle bundle, ResultReceiver receiver, TripTagDb database) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
        this.database = database;
    }

    @Override
    public void onTaskComplete(UserTag result) {
        // A null tag is stored as-is and still reported with code 2.
        bundle.putParcelable("USER_TAGS_ITEM", result);
        receiver.send(2, bundle);
        database.closeDatabase();
    }

    @Override
    public void onException(Exception exception) {
        bundle.putSerializable("EXCEPTION_OBJECT", exception);
        receiver.send(3, bundle);
        database.closeDatabase();
    }
}
