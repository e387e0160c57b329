/*
 * Reports a single UserTag to a ResultReceiver and closes the TripTagDb handed in by the caller
 * once the reply is sent, on both paths.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.models.UserTag;

class UserTagCallback implements TaskCallback<UserTag> {
        final TripTagService service;
        final Bundle bundle;
        final ResultReceiver receiver;
        final TripTagDb database;

        UserTagCallback(TripTagService service, Bundle bundle, ResultReceiver receiver, TripTagDb database) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
            this.database = database;
        }

        @Override
        public void onTaskComplete(UserTag userTag) {
            bundle.putParcelable("USER_TAGS_ITEM", userTag);
            receiver.send(2, bundle);
            // Closed after the send, so the database stays open until the receiver has been
            // called.
            database.closeDatabase();
        }

        @Override
        public void onException(Exception exception) {
            // Failure carries the exception and, separately, its top-level message, which may be
            // null.
            bundle.putSerializable("EXCEPTION_OBJECT", exception);
            bundle.putString("ERROR_MESSAGE", exception.getMessage());
            receiver.send(3, bundle);
            database.closeDatabase();
        }
    }
