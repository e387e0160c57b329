/*
 * Relays the outcome of a task that returns a Boolean to a receiver through the caller's bundle.
 * On completion it sends code 2 and ignores the Boolean value. On failure it sends code 3 with the
 * exception stored under EXCEPTION_OBJECT.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FcmRegistrationCallback implements TaskCallback<Boolean> {

    final FCMIntentService fcmService;
    final ResultReceiver resultReceiver;
    final Bundle  resultBundle;

    FcmRegistrationCallback(FCMIntentService service, ResultReceiver receiver, Bundle bundle){
        this.fcmService = service;
        this.resultReceiver = receiver;
        this.resultBundle = bundle;

    }


    @Override
    public void onTaskComplete(Boolean result) {
        this.resultReceiver.send(2, this.resultBundle);
    }

    @Override
    public void onException(Exception exception) {
        // The null check allows onException to be called without an exception; in that case null
        // is stored under the key as it is.
        if(exception!=null)
            exception.printStackTrace();

        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
