/*
 * Handles the reply to UserServiceHelper.getUserProfileDetails. Code 2 passes the User parcelled
 * under USER_PROFILE to the callback, and code 3 passes the service's serialized exception if one
 * is present.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class ProfileResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final UserServiceHelper owner;
    
    ProfileResultReceiver(UserServiceHelper owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 2) {
            User user = resultData.getParcelable("USER_PROFILE");
            callback.onTaskComplete(user);
        } else if (resultCode == 3) {
            // A code-3 reply without EXCEPTION_OBJECT produces no callback at all, so a caller
            // waiting on onException is not notified.
            if (resultData.containsKey("EXCEPTION_OBJECT"))
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
        }
    }
}
