/*
 * Passes the reply to an edit-tag request to its callback: the edited tag from USER_TAGS_ITEM on
 * code 2, and an Exception carrying ERROR_MESSAGE on code 3.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagEditReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<UserTag> listener;
    final TripTagManager owner;

    UserTagEditReceiver(TripTagManager owner, TaskCallback<UserTag> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other code, or a missing callback, makes the reply a no-op. owner goes unread.
        if (listener != null) {
            if (resultCode == 2) {
                UserTag result = resultData.getParcelable("USER_TAGS_ITEM");
                listener.onTaskComplete(result);
            } else if (resultCode == 3) {
                Exception exception = new Exception(resultData.getString("ERROR_MESSAGE"));
                listener.onException(exception);
            }
        }
    }
}
