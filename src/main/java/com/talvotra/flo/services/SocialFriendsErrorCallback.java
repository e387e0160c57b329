/*
 * Delivers a friends array under FRIENDS_ITEM with code 2, like the other friends callbacks. On
 * failure it also passes the exception's message under ERROR_MESSAGE with code 3.
 * onRequestFinished runs after the reply on both paths.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class SocialFriendsErrorCallback implements TaskCallback<Friend[]> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    SocialFriendsErrorCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.socialPlatformService = socialPlatformService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;

    }


    @Override
    public void onTaskComplete(Friend[] result) {
        this.resultBundle.putParcelableArray("FRIENDS_ITEM", result);
        this.resultReceiver.send(2, this.resultBundle);
        this.socialPlatformService.onRequestFinished();

    }

    @Override
    public void onException(Exception exception) {

        // getMessage may return null, which is stored as it is, so a receiver reading
        // ERROR_MESSAGE must allow for that.
        this.resultBundle.putString("ERROR_MESSAGE", exception.getMessage());
        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }
}
