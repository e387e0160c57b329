/*
 * Receives the friends fetched by GetFriendsFromFacebook, which SocialFriendsLoadCallback starts
 * with this object. Replies go out through that parent's bundle and result receiver. On success
 * the friends are stored under FRIENDS_ITEM and code 2 is sent. On failure code 3 is sent with the
 * bundle as it stands. Either way the parent's SocialPlatformService then has onRequestFinished
 * called.
 */
package com.talvotra.flo.services;

import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;

class FacebookFriendsCallback implements TaskCallback<Friend[]> {

    final SocialFriendsLoadCallback parentCallback;

    FacebookFriendsCallback(SocialFriendsLoadCallback parentCallback){
        this.parentCallback = parentCallback;
    }


    @Override
    public void onTaskComplete(Friend[] result) {
        Log.d("WASTE", "SocialPlatformService onTaskComplete TYPE_FACEBOOK");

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
