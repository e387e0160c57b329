/*
 * Returns a friends array to the requester under FRIENDS_ITEM with code 2, or sends code 3 with
 * the bundle unchanged on failure. It calls the SocialPlatformService's onRequestFinished after
 * either reply.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class PlatformFriendsCallback implements TaskCallback<Friend[]> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    PlatformFriendsCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver){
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
        // No exception detail is written, so whatever the caller put in the bundle beforehand is
        // all the receiver sees.
        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();

    }
}
