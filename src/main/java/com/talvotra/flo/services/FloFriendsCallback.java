/*
 * Returns a FloFriendsContainer to the requester through the shared bundle, stored under
 * FLO_FRIENDS_ITEM and sent with code 2; failure sends code 3. Both paths reply first and then
 * call the SocialPlatformService's onRequestFinished, so each outcome ends with exactly one such
 * call.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriendsContainer;

class FloFriendsCallback implements TaskCallback<FloFriendsContainer> {

    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;

    FloFriendsCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.socialPlatformService = socialPlatformService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;

    }

    @Override
    public void onTaskComplete(FloFriendsContainer result) {
        this.resultBundle.putParcelable("FLO_FRIENDS_ITEM", result);
        this.resultReceiver.send(2, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }

    @Override
    public void onException(Exception exception) {
        // Failure adds nothing to the bundle, so the receiver sees only what the caller put there.
        this.resultReceiver.send(3, this.resultBundle);
        this.socialPlatformService.onRequestFinished();
    }
}
