/*
 * Delivers a UserTag array to a ResultReceiver under USER_TAGS_ITEMS and then closes the
 * UserTagDatabaseHelper given at construction, whether the task succeeded or failed.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.models.UserTag;

class UserTagsCallback2 implements TaskCallback<UserTag[]> {
        final TripTagService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        final UserTagDatabaseHelper database;

        UserTagsCallback2(TripTagService service, Bundle bundle, ResultReceiver receiver, UserTagDatabaseHelper database) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
            this.database = database;
        }

        @Override
        public void onTaskComplete(UserTag[] tags) {
            bundle.putParcelableArray("USER_TAGS_ITEMS", tags);
            receiver.send(2, bundle);
            // The close comes last on each path, after the reply has gone out.
            database.closeDatabase();
        }

        @Override
        public void onException(Exception exception) {
            // Only the exception object is sent, with no separate ERROR_MESSAGE string.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            receiver.send(3, bundle);
            database.closeDatabase();
        }
    }
