package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.talvotra.flo.api.FriendsManager;
import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.backend.FriendsBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.FriendTable;
import com.talvotra.flo.models.Friend;

import java.util.ArrayList;

/**
 * Runs friend requests asynchronously and shares one database and manager between them until every
 * pending request has finished.
 */
public class SocialPlatformService extends BaseService {
	private FriendTable friendDatabase;
	private FriendsManager friendService;
	private FriendsBackend socialClient;
	
	/**
	 * Pending async work. It must balance against onRequestFinished, and the database closes when
	 * it reaches zero.
	 */
	int activeRequests;
	
	public SocialPlatformService() {
		super("SocialPlatformService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Extract the receiver passed into the service
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentMethod = intent.getIntExtra("INTENT_METHOD", 0);
		// Each request takes one count here. The default branch gives it back because unknown
		// methods start no work.
		activeRequests++;
		switch (intentMethod) {
		case 1:
			Boolean getMoreFriends = intent.getExtras().getBoolean("extra_facebook_friends_load_more");
			String afterObjectId = intent.getExtras().getString("extra_facebook_friends_after_id");
			
			getFriends(receiver);
			break;
		case 2:
			updateFriends(receiver, intent);
			break;
		case 3:
			getFriendsFromSocialAccounts(receiver);
			break;
		case 4:
			syncFriends(receiver);
			break;
		case 5:
			getFloFriends(receiver);
			break;
		case 6:
			deleteFriends(receiver, intent);
			break;
		default:
			activeRequests--;
			break;
		}
	}
	
	/**
	 * Syncs the local friends with those on the cloud
	 */
	private void syncFriends(ResultReceiver receiver) {
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 4);
		
		FriendsManager service = getFriendService();
		service.SyncFriends(new PlatformFriendsCallback(this, extras, receiver));
	}

	private void getFriends(ResultReceiver receiver) {
		
		Log.d("WASTE", "SocialPlatformService getFriends");
		
		AppPreferences userStore  = AppPreferences.getInstance(this);
		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 1);
		
		// Setup the callback
		FriendsManager service = getFriendService();
		service.GetFriends(new SocialFriendsLoadCallback(this, extras, receiver, userStore, service));
	}
	
	private void updateFriends(ResultReceiver receiver, Intent intent) {
		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 2);
		
		// Extract the friend items out from the intent
		ArrayList<Parcelable> friendItems = intent.getParcelableArrayListExtra("FRIENDS_ITEM");
		
		// Cast into the friend array
		Friend[] items = friendItems.toArray(new Friend[friendItems.size()]);
		
		// Grab the database and perform an update
		FriendsManager service = getFriendService();
		service.UpdateFriends(items, new FriendsStringCallback(this, extras, receiver));
	}
	
	/**
	 * Gets the friends who are not part of flo
	 * @param receiver
	 */
	private void getFriendsFromSocialAccounts(ResultReceiver receiver){
		AppPreferences userStore = AppPreferences.getInstance(this);

		// With both accounts linked, two queries run, so one extra count is taken to cover the
		// second one.
		if (userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE)
				&& userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK)) {
			activeRequests ++;
		}

		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 3);
		
		// Setup the callback
		FriendsManager service = getFriendService();

		// If neither account is registered, no query runs and an empty list is sent.
		if (userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK)) {			
			service.GetFriendsFromFacebook(null, new SocialFriendsCallback(this, extras, receiver));
		}

		if (userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE)) {			
			service.GetFriendsFromGooglePlus(new SocialFriendsErrorCallback(this, extras, receiver));
		}

		if (!userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_FACEBOOK)
				&& !userStore.isUserRegisteredWithSocialAccount(EnumTypes.LoginProvider.TYPE_GOOGLE)) {
			extras.putParcelableArray("FRIENDS_ITEM", new Friend[0]);
			receiver.send(2, extras);
			onRequestFinished();
		}
	}

	private void getFloFriends(ResultReceiver receiver) {
		// Adds a second count on top of the one from onHandleIntent, so two onRequestFinished
		// calls are needed before the database closes.
		activeRequests ++;
		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 5);
		
		// Setup the callback
		FriendsManager service = getFriendService();
		service.GetFloFriends(new FloFriendsCallback(this, extras, receiver));		
	}	
	
	/**
	 * Delete all the friends with a specific socialaccount in the local database
	 * @param receiver
	 * @param intent
	 */
	private void deleteFriends(ResultReceiver receiver, Intent intent) 
	{
		int provider = intent.getIntExtra("FLO_DELETE_FRIENDS_SOCIAL_ACCOUNT_ITEM",0);
		
		// Create a bundle to hold extras
		Bundle extras = new Bundle();
		extras.putInt("INTENT_METHOD", 6);
		
		// Setup the callback
		FriendsManager service = getFriendService();
		service.deleteFriendsFromDatabase(provider, new SocialBooleanCallback(this, extras, receiver));	
	}

	/**
	 * Cached until onRequestFinished clears it, so the next request builds a manager around a
	 * fresh database.
	 */
	private FriendsManager getFriendService() {
		if (friendService == null) {			
			friendService = new FriendsManager(this, getSocialClient(), getFriendDatabase());
		}
		
		return friendService;
	}
	
	FriendsBackend getSocialClient() {
		
		if (socialClient == null) {
			socialClient = BaseAzureBackendHelper.GetClient(FriendsBackend.class, this);
		}
		
		return socialClient;
	}
	
	private FriendTable getFriendDatabase() {
		// Reopens the database if an earlier request closed it.
		if (friendDatabase == null || !friendDatabase.isOpen()) {
			friendDatabase = BaseDatabaseHelper.GetHelper(FriendTable.class, this);
		}
		
		return friendDatabase;
	}
	
	final void onRequestFinished() {
		activeRequests --;
		
		if (activeRequests <= 0) {
			if (friendDatabase != null) {
				friendDatabase.closeDatabase();
				friendDatabase = null;
			}
			
			// Dropped so that no later request reuses a manager holding the closed database.
			friendService = null;
		}
	}
}
