/*
 * Intent service for user account data. Codes 120 to 127 go to handlers that build a UserService2
 * from the statistics database, the user API client and preferences. Each handler then passes a
 * callback holding this service, the receiver and a Bundle tagged with the request code.
 * pendingRequests goes up for each intent and is undone for unknown codes. onRequestFinished
 * decrements it and closes the statistics database once the count reaches zero or below.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.backend.BaseCloudBackendHelper;
import com.talvotra.flo.backend.UserApiClient;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.UserStatisticsDb;
import com.talvotra.flo.api.UserService2;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserSettings;

public class UserService extends BaseService {

	private UserStatisticsDb userDatabase;
	private int pendingRequests;

	public UserService() {
		super("UserService");
	}

	@Override
	/**
	 * Service Entry point
	 * */
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
		int intentId = intent.getIntExtra("INTENT_METHOD", 0);
		// Incremented before dispatch, so the database stays open until matching finish calls
		// bring the count back to zero.
		pendingRequests++;
		switch(intentId){
			case 120:
				loadUserStatistics(receiver);
				break;
			case 121:
				loadAppSettings();
				break;
			case 122:
				saveUserProfile(receiver, intent);
				break;
			case 123:
				removeSocialAccount(receiver, intent);
				break;
			case 124:
				loadUserProfile(receiver);
				break;
			case 125:
				loadOpenFeatures(receiver);
				break;
			case 126:
				saveUserSettings(receiver, intent);
				break;
			case 127:
				upgradeUser(receiver, intent);
				break;
			default:
				pendingRequests--;
				break;
		}
	}
	/**loads user profile details*/
	private void loadUserProfile(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 124);
		UserService2 userHandler = createUserHandler();
		userHandler.getUserProfileDetails(new UserProfileCallback(this, bundle, receiver));
	}
	/**loads open features*/
	private void loadOpenFeatures(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 125);
		UserService2 userHandler = createUserHandler();
		userHandler.getOpenFeatures(new FeatureListCallback(this, bundle, receiver));
	}

	private void loadUserStatistics(ResultReceiver receiver) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 120);
		UserService2 userHandler = createUserHandler();
		userHandler.GetUserStatistics(new UserStatisticsCallback(this, bundle, receiver));
	}
	/**Saves user profile details*/
	private void saveUserProfile(final ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 122);
		User user = i.getParcelableExtra("USER_PROFILE");

		// The callback gets the same manager instance as well as the receiver and Bundle.
		final UserService2 userHandler = createUserHandler();
		userHandler.UpdateUserProfile(user, new ProfileImageUpdateCallback(this, userHandler, bundle, receiver));
	}

	private void saveUserSettings(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 126);
		UserSettings userSetting = i.getParcelableExtra("USER_SETTINGS");
		UserService2 userHandler = createUserHandler();
		userHandler.updateUserSettingsToServer(userSetting, new UserBooleanCallback(this, bundle, receiver));
	}

	private void upgradeUser(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		UserService2 userHandler = createUserHandler();
		userHandler.upgradeUser(new UserBooleanCallbackB(this, bundle, receiver));
	}

	/**
	 * Code 121 uses no receiver; the result goes only to UserVoidCallback, which is given the
	 * service.
	 */
	private void loadAppSettings() {
		UserService2 userHandler = createUserHandler();
		userHandler.getAppSettings(new UserVoidCallback(this));
	}

	private void removeSocialAccount(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 123);
		// The social account type is 0 when the extra is missing.
		int type  = i.getIntExtra("SOCIAL_ACCOUNT_TYPE", 0);
		UserService2 userHandler = createUserHandler();
		userHandler.RemoveSocialAccount(type, new SocialAccountCallback(this, bundle, receiver));
	}


	/**Closes the database once no more requests are pending*/
	final void onRequestFinished(){
		pendingRequests--;
		// For example, with two requests pending, the first finish leaves 1 and keeps the database
		// open, and the second reaches 0 and closes it.
		if(pendingRequests<= 0){
			if(userDatabase !=null){
				userDatabase.closeDatabase();
				userDatabase = null;
			}
		}		
	}

	private UserService2 createUserHandler() {
		// The field is overwritten on every request, so onRequestFinished closes the helper
		// obtained most recently.
		userDatabase = BaseDatabaseHelper.GetHelper(UserStatisticsDb.class, this);
		UserApiClient cloudClient = BaseCloudBackendHelper.getCloudHandle(UserApiClient.class, this);
		AppPreferences settings = AppPreferences.getInstance(this);
		UserService2 handler = new UserService2(this, cloudClient, userDatabase, settings);
		return handler;
	}

}
