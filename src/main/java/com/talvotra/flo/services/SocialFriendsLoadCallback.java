package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;
import com.talvotra.flo.api.FriendsManager;

/**
 * Tries friends from the local database first. If none are stored, it asks each linked social
 * account. Those callbacks reply through this object's bundle and receiver.
 */
class SocialFriendsLoadCallback implements TaskCallback<Friend[]> {
    final SocialPlatformService socialPlatformService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;
    final AppPreferences userProfileManager;
    final FriendsManager friendsProvider;

    SocialFriendsLoadCallback(final SocialPlatformService socialPlatformService, final Bundle resultBundle, final ResultReceiver resultReceiver, final AppPreferences userProfileManager, final FriendsManager friendsProvider){
        this.socialPlatformService = socialPlatformService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;
        this.userProfileManager = userProfileManager;
        this.friendsProvider = friendsProvider;

    }


    @Override
    public void onTaskComplete(Friend[] result) {

        // if the db returns friends send the result to the UI via the resultreceiver and exit
        if(result != null && result.length > 0){
            Log.d("WASTE", "Friends From DB:");
            this.resultBundle.putParcelableArray("FRIENDS_ITEM", result);
            this.resultReceiver.send(2, this.resultBundle);
            // This branch alone ends the request here; the fallback branch leaves that to the
            // provider callbacks.
            this.socialPlatformService.onRequestFinished();

        }else{
            // if the db does not contain any friends then do this

            // check if a social profile is available

            if (this.userProfileManager.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE) && this.userProfileManager.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK)) {
                // With both accounts linked, two provider replies will each call
                // onRequestFinished, so one extra active request is counted for the second.
                this.socialPlatformService.activeRequests++;
            }

            Log.d("WASTE", "isUserRegisteredWithSocialAccount:" + this.userProfileManager.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK));

            // if there is a social account associated then get the friends from the social services via the callback

            AppPreferences appPreferences = AppPreferences.getInstance(socialPlatformService);


            // Both providers write FRIENDS_ITEM into the same bundle and reply separately, so the
            // receiver may get two replies. If neither account is linked, an empty list is sent
            // from here and the request is finished.
            if (appPreferences.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK)) {

                this.friendsProvider.GetFriendsFromFacebook(null, new FacebookFriendsCallback(this));

            }


            if (appPreferences.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE)) {
                this.friendsProvider.GetFriendsFromGooglePlus(new GooglePlusFriendsCallback(this));
            }

            if (!appPreferences.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK) && !appPreferences.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE)) {
                this.resultBundle.putParcelableArray("FRIENDS_ITEM", new Friend[0]);
                this.resultReceiver.send(2, this.resultBundle);
                this.socialPlatformService.onRequestFinished();
            }



        }


    }

    @Override
    public void onException(Exception exception) {
        Log.d("WASTE", "SocialPlatformService onException DB"  );
        this.resultReceiver.send(3, this.resultBundle);
        // A database failure ends the request without trying the social accounts.
        this.socialPlatformService.onRequestFinished();
    }
}
