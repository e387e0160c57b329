/*
 * Receives the friends fetched by GetFriendsFromGooglePlus, which SocialFriendsLoadCallback starts
 * with this object. Replies go out through that parent's bundle and receiver: FRIENDS_ITEM with
 * code 2 on success, or code 3 on failure. After either reply, the parent's SocialPlatformService
 * has onRequestFinished called.
 */
package com.talvotra.flo.services;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class GooglePlusFriendsCallback implements TaskCallback<Friend[]> {

    final SocialFriendsLoadCallback parentCallback;

    GooglePlusFriendsCallback(SocialFriendsLoadCallback parentCallback){
        this.parentCallback = parentCallback;
    }

    @Override
    public void onTaskComplete(Friend[] result) {

        Log.d("WASTE", "SocialPlatformService onTaskComplete TYPE_GOOGLE");


        this.parentCallback.resultBundle.putParcelableArray("FRIENDS_ITEM", result);
        this.parentCallback.resultReceiver.send(2, this.parentCallback.resultBundle);
        this.parentCallback.socialPlatformService.onRequestFinished();

    }

    @Override
    public void onException(Exception exception) {
        Log.d("WASTE", "SocialPlatformService onException TYPE_FACEBOOK" );

        this.parentCallback.resultReceiver.send(3, this.parentCallback.resultBundle);
        this.parentCallback.socialPlatformService.onRequestFinished();

    }
}
