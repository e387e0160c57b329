/*
 * Sends a friends array back under FRIENDS_ITEM with code 2, or sends code 3 with the bundle as
 * supplied on failure. In both cases the reply is followed by onRequestFinished on the
 * SocialPlatformService, the same as in PlatformFriendsCallback.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class SocialFriendsCallback implements TaskCallback<Friend[]> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;



    SocialFriendsCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver){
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

        // The exception itself is dropped, so only the result code tells the receiver that the
        // request failed.
        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }
}
