/*
 * Converts the sign-in reply from AuthenticationService into a TaskCallback call. Code 2 delivers
 * the User parcel under USER_ITEM. Code 3 forwards the serialized exception or, if there is none,
 * a new Exception from ERROR_MESSAGE. Handling is the same as in the sign-up and authenticate
 * receivers.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;

class SignInResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final AuthenticationServiceHelper owner;

    SignInResultReceiver(AuthenticationServiceHelper owner, TaskCallback callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(callback != null) {
            if (resultCode == 2) {
                User authenticatedUser = resultData.getParcelable("USER_ITEM");

                if (callback != null)
                    callback.onTaskComplete(authenticatedUser);
            } else if (resultCode == 3 && callback != null) {
                if (resultData.containsKey("EXCEPTION_OBJECT"))
                    callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
                else {
                    String errorMessage = resultData.getString("ERROR_MESSAGE");
                    Exception ex = new Exception(errorMessage);

                    // Only the message-only error is logged, tagged with the helper's class name
                    // and code "-6". A serialized exception goes straight to the callback.
                    AnalyticsLogger.logError("-6", "AuthenticationServiceHelper", ex);
                    callback.onException(ex);
                }
            }
        }
    }
}
