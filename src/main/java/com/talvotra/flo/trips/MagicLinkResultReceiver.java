/*
 * Reports the result of AuthenticationServiceHelper.getMagicLink to its callback. Code 2 hands
 * over the MAGIC_LINK string. Code 3 forwards a serialized exception if the service sent one, and
 * otherwise wraps ERROR_MESSAGE in a new Exception. Nothing happens for a null callback or any
 * other code.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class MagicLinkResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final AuthenticationServiceHelper owner;

    MagicLinkResultReceiver(AuthenticationServiceHelper owner, TaskCallback callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(callback != null) {
            if (resultCode == 2) {
                final String magicLink = resultData.getString("MAGIC_LINK");
                callback.onTaskComplete(magicLink);
            } else if (resultCode == 3) {
                if (resultData.containsKey("EXCEPTION_OBJECT"))
                    callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
                else {
                    // If ERROR_MESSAGE is also absent, getString yields null and the Exception has
                    // no message. This path is logged with code "-6" before the callback runs.
                    String errorMessage = resultData.getString("ERROR_MESSAGE");
                    final Exception ex = new Exception(errorMessage);

                    AnalyticsLogger.logError("-6", "AuthenticationServiceHelper", ex);
                    callback.onException(ex);
                }
            }
        }
    }
}
