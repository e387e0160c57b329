/*
 * Background intent service for trip and user tags. Each intent carries an INTENT_METHOD code and
 * usually a ResultReceiver, and onHandleIntent routes it to a handler. Each handler builds a fresh
 * UserTagManager from the trip-tag, user-tag and trip database helpers and the backend client. It
 * then passes the request along with a callback that holds a Bundle tagged with the same code, the
 * receiver and a database helper. Codes 5, 8 and 9 push locally stored tag changes to the server
 * and send nothing back to the caller.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.talvotra.flo.backend.BaseAzureBackendHelper;
import com.talvotra.flo.backend.TripTagBackendHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.api.UserTagManager;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;

public class TripTagService extends BaseService
{


	public TripTagService() {
		super("TripTagService");
	}

	/**
	 * A new manager is built for every request; getSyncPreferences supplies the TripDatabaseHelper
	 * it needs.
	 */
	private UserTagManager createTripTagHandler() {
		TripTagDb tagHandler = BaseDatabaseHelper.GetHelper(TripTagDb.class, this);
		UserTagDatabaseHelper userTagDb = BaseDatabaseHelper.GetHelper(UserTagDatabaseHelper.class, this);
		TripTagBackendHelper backendHandler = BaseAzureBackendHelper.GetClient(TripTagBackendHelper.class, this);

		TripDatabaseHelper tripDbHandler = getSyncPreferences();

		UserTagManager handler = new UserTagManager(this, backendHandler, tagHandler, userTagDb, tripDbHandler);
		return handler;
	}




	private TripTagDb getTagDatabase() {

		TripTagDb dbHandler = BaseDatabaseHelper.GetHelper(TripTagDb.class, this);
		return dbHandler;
	}

	private UserTagDatabaseHelper getUserTagsDatabase() {

		UserTagDatabaseHelper dbHandler = BaseDatabaseHelper.GetHelper(UserTagDatabaseHelper.class, this);
		return dbHandler;
	}

	private TripDatabaseHelper getSyncPreferences() {

		TripDatabaseHelper dbHandler = BaseDatabaseHelper.GetHelper(TripDatabaseHelper.class, this);
		return dbHandler;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored, and an unknown or missing method code (default 0) matches no
		// case and does nothing.
		if(intent != null) {
			ResultReceiver receiver = intent.getParcelableExtra("RESULT_RECEIVER");
			int intentId = intent.getIntExtra("INTENT_METHOD", 0);
			switch(intentId){
				case 1:
					handleAddUserTag(receiver, intent);
					break;
				case 2:
					handleGetTripTags(receiver, intent);
					break;
				case 3:
					handleUpdateTripTags(receiver, intent);
					break;
				case 4:
					handleGetUserTags(receiver, intent);
					break;
				case 5:
					uploadTagsIfSignedIn();
					break;
				case 6:
					handleEditUserTag(receiver, intent);
					break;
				case 7:
					handleDeleteUserTag(receiver, intent);
					break;
				case 8:
					deleteTagsOnServer();
					break;
				case 9:
					editTagsOnServer();
					break;
				case 10:
					handleGetAllUserTags(receiver, intent);
					break;
			}
		}
	}

	/**
	 * Code 1 adds the tag from USER_TAGS_ITEM; its callback gets the trip-tag database rather than
	 * the user-tag database.
	 */
	private void handleAddUserTag(ResultReceiver receiver,
			Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 1);
		UserTag userTag = i.getParcelableExtra("USER_TAGS_ITEM");
		TripTagDb tagDb = getTagDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.addUserTag(userTag, new UserTagCallback(this, bundle, receiver, tagDb));
	}

	private void handleGetTripTags(ResultReceiver receiver,	Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 2);

		Trip trip = i.getParcelableExtra("TRIP_ITEM");

		TripTagDb tagDb = getTagDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.getTripTags(trip, new TripTagsCallback(this, bundle, receiver, tagDb));
	}

	/**
	 * Code 4 reads no extras; its callback gets the user-tag database.
	 */
	private void handleGetUserTags(ResultReceiver receiver,	Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 4);

		UserTagDatabaseHelper tagDb = getUserTagsDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.getUserTags(new UserTagsCallback(this, bundle, receiver, tagDb));
	}

	private void handleUpdateTripTags(ResultReceiver receiver, Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 3);

		Parcelable associatedTags[] = i.getParcelableArrayExtra("ASSOCIATED_TRIP_TAG_ITEMS");
		Parcelable removedTags[] = i.getParcelableArrayExtra("REMOVED_TRIP_TAG_ITEMS");
		Trip trip = i.getParcelableExtra("TRIP_ITEM");
		// The extras come back typed as Parcelable[], so they are copied into TripTag arrays;
		// System.arraycopy throws ArrayStoreException if an element is not a TripTag. Both array
		// extras must be present, because their lengths are read directly.
		TripTag associatedTripTags[] = new TripTag[associatedTags.length];
		TripTag removedTripTags[] = new TripTag[removedTags.length];

		System.arraycopy(associatedTags, 0, associatedTripTags, 0, associatedTags.length);
		System.arraycopy(removedTags, 0, removedTripTags, 0, removedTags.length);


		TripTagDb tagDb = getTagDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.updateTripTags(trip, associatedTripTags, removedTripTags, new TagFlagCallback(this, bundle, receiver, tagDb));
	}



	private void uploadTagsIfSignedIn() {
		// The upload runs only when preferences hold a current user; otherwise code 5 does
		// nothing.
		if(isUserSignedIn()) {
			uploadUserTags();
		}
	}

	boolean isUserSignedIn() {
		return AppPreferences.getInstance(this).GetCurrentUser() != null;
	}

	private void uploadUserTags() {
		UserTag[] tripTags = getUserTagsToUpload();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.uploadUserTagsOnServer(tripTags);
	}

	UserTag[] getUserTagsToUpload(){
		 return getUserTagsDatabase().GetUserTagsToUpload();
	}


	//USER TAGS
	private void handleEditUserTag(ResultReceiver receiver,
								 Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 6);
		UserTag userTag = i.getParcelableExtra("USER_TAGS_ITEM");
		TripTagDb tagDb = getTagDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.editUserTag(userTag, new UserTagItemCallback(this, bundle, receiver, tagDb));
	}

	private void handleDeleteUserTag(ResultReceiver receiver,
								 Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 7);
		UserTag userTag = i.getParcelableExtra("USER_TAGS_ITEM");
		TripTagDb tagDb = getTagDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.deleteUserTag(userTag, new UserTagResultCallback(this, bundle, receiver, tagDb));
	}

	/**
	 * Code 8 sends the tags that the user-tag database reports as locally deleted.
	 */
	private void deleteTagsOnServer(){
		UserTagManager tagHandler = createTripTagHandler();
		UserTag[] deletedUserTags = getUserTagsDatabase().getLocallyDeletedUserTags();
		tagHandler.deleteUserTagsOnServer(deletedUserTags);
	}

	/**
	 * Code 9 passes the list returned by the user-tag database's getUserTags to the server edit
	 * call.
	 */
	private void editTagsOnServer(){
		UserTagManager tagHandler = createTripTagHandler();
		UserTag[] editedUserTags = getUserTagsDatabase().getUserTags();
		tagHandler.editUserTagsOnServer(editedUserTags);
	}



	/**
	 * Code 10 works like code 4 but calls getAllUserTags and reports through UserTagsCallback2
	 * under code 10.
	 */
	private void handleGetAllUserTags(ResultReceiver receiver,	Intent i) {
		Bundle bundle  = new Bundle();
		bundle.putInt("INTENT_METHOD", 10);

		UserTagDatabaseHelper tagDb = getUserTagsDatabase();
		UserTagManager tagHandler = createTripTagHandler();
		tagHandler.getAllUserTags(new UserTagsCallback2(this, bundle, receiver, tagDb));
	}

}
