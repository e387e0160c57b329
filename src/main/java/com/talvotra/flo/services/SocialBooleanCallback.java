/*
 * Reports the Boolean outcome of a SocialPlatformService task under BOOLEAN_RESULT with code 2, or
 * sends code 3 with nothing added on failure. It then calls onRequestFinished on either path, and
 * the reply always comes before that call.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class SocialBooleanCallback implements TaskCallback<Boolean> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;

    SocialBooleanCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.socialPlatformService = socialPlatformService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;



    }

    @Override
    public void onTaskComplete(Boolean result) {

            // A null result fails unboxing here, before both the reply and onRequestFinished.
            this.resultBundle.putBoolean("BOOLEAN_RESULT", result);
            this.resultReceiver.send(2, this.resultBundle);
            this.socialPlatformService.onRequestFinished();


    }

    @Override
    public void onException(Exception exception) {

        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }
}
