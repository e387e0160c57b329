/*
 * Forwards the reply to an add-tag request to its callback. Code 2 passes the saved tag from
 * USER_TAGS_ITEM, and code 3 passes an Exception made from ERROR_MESSAGE.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class UserTagAddReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback<UserTag> listener;
    final TripTagManager owner;

    UserTagAddReceiver(TripTagManager owner, TaskCallback<UserTag> callback) {
        this.owner = owner;
        this.listener = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Replies are ignored when no callback was given or the code is neither 2 nor 3. owner is
        // never read.
        if (listener != null) {
            if (resultCode == 2) {
                UserTag result = resultData.getParcelable("USER_TAGS_ITEM");
                listener.onTaskComplete(result);
            } else if (resultCode == 3) {
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                listener.onException(exception);
            }
        }
    }
}
