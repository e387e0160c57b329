/*
 * Delivers a friends result that arrives as a single String, stored under FRIENDS_ITEM in the
 * shared bundle and sent with code 2. Failure sends code 3 with nothing added. Each path then
 * calls onRequestFinished once.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class FriendsStringCallback implements TaskCallback<String> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    FriendsStringCallback(SocialPlatformService socialPlatformService, Bundle resultBundle, ResultReceiver resultReceiver){

        this.socialPlatformService = socialPlatformService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;
    }




    //FUNCTION: on Complete
    @Override
    public void onTaskComplete(String result) {
        // This uses the same key as the friends-array callbacks but stores a String, so anything
        // reading FRIENDS_ITEM must check which type it received.
        this.resultBundle.putString("FRIENDS_ITEM", result);
        this.resultReceiver.send(2, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }

    //FUNCTION: on Exception
    @Override
    public void onException(Exception exception) {
        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }

}
