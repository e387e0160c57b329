/*
 * Sends the user's tags to a ResultReceiver for TripTagService. On success a UserTag array goes
 * under USER_TAGS_ITEMS with code 2; on failure the exception goes under EXCEPTION_OBJECT with
 * code 3. After each send this callback closes a UserTagDatabaseHelper, not a TripTagDb.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.models.UserTag;

class UserTagsCallback implements TaskCallback<UserTag[]> {

    private final TripTagService owner;
    private final Bundle bundle;
    private final ResultReceiver receiver;
    private final UserTagDatabaseHelper database;

    UserTagsCallback(TripTagService owner, Bundle bundle, ResultReceiver receiver, UserTagDatabaseHelper database) {
        this.owner = owner;
        this.bundle = bundle;
        this.receiver = receiver;
        this.database = database;
    }

    @Override
    public void onTaskComplete(UserTag[] result) {
        // The plural key USER_TAGS_ITEMS differs from USER_TAGS_ITEM, which the single-tag
        // callbacks use. Receivers must read the matching key.
        bundle.putParcelableArray("USER_TAGS_ITEMS", result);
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
