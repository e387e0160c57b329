/*
 * Wraps Facebook SDK login, profile loading, link sharing, game-request invites and friend paging
 * behind one lazily created shared instance. One CallbackManager, created in the constructor,
 * receives the login callback and every dialog callback, so the hosting activity must forward its
 * results through onActivityResult for any of them to fire. A successful login leads to
 * requestUserProfile, whose ProfileRequestCallback builds a User with buildUser, merges it into
 * the stored user with assignFBAttributes and hands it to profileCallback. That callback is
 * package-visible state read by the helper classes, and each getSingleTon call replaces it.
 */
package com.talvotra.flo.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.Friend;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.User;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
	
	public enum RequestType{
		FB_REQUEST_FOR_GET_PROFILE,
		FB_REQUEST_FOR_TRIP_SHARE,
        FB_REQUEST_FOR_REFRESH_TOKEN, 
		FB_REQUEST_FOR_GET_FRIENDS,
		FB_REQUEST_FOR_INVITE_FRIENDS
	}
	
    public static RequestType defaultRequestType = RequestType.FB_REQUEST_FOR_GET_PROFILE;
	
	private final String logTag = "FacebookHelper";
	/**
	 * Parses the Graph birthday in month/day/year order, e.g. "07/04/1990" becomes July 4 1990;
	 * Locale.US keeps parsing independent of the device locale.
	 */
	private final SimpleDateFormat birthdayFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
	/**
	 * Receives the User or the failure of the current login flow. LoginCallbackHandler and
	 * ProfileRequestCallback read it directly, and every reader checks it for null first.
	 */
	TaskCallback<User> profileCallback = null;
	private CallbackManager callbackManager = null;
	/**
	 * Holds the most recent friends page request built by getFriendsFromFacebook.
	 */
	private GraphRequest pendingRequest = null;
	
	private FacebookCallback<LoginResult> loginCallback = new LoginCallbackHandler(this);
	ProfileTracker profileTracker = new ProfileChangeTracker(this);
	AccessTokenTracker tokenTracker = new TokenChangeTracker(this);
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookShareLogger(this);
	
	private static FacebookHelper instance = null;
	
	/**
	 * callbackManager must exist before registerLoginCallback, because the login callback is
	 * registered on it.
	 */
	private FacebookHelper(){
		callbackManager = CallbackManager.Factory.create();
		registerLoginCallback();
	}
	
	/**
	 * Creates the shared instance on first use and, on every call, replaces its profile callback,
	 * so only the latest caller receives later login results.
	 */
	public static FacebookHelper getSingleTon(TaskCallback<User> profileCallback){
		if(instance == null){
			instance = new FacebookHelper();
		}
		instance.setAsyncTaskCompletion(profileCallback);
		return instance;
	}
	
	/**
	 * With an unexpired token and a stored user, answers at once with the stored user and shows no
	 * dialog; otherwise starts a login whose result arrives through onActivityResult and
	 * LoginCallbackHandler.
	 */
	public void loginFacebook(Activity ctx){
		User userProfile = AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext()).GetCurrentUser();
		if(AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired() && userProfile != null){
			if(profileCallback != null)
				profileCallback.onTaskComplete(userProfile);
		} else {
			loginWithPermissions(ctx);
		}
	}	
	
	/**
	 * Only clears the SDK login; the trackers keep running until disconnect is called.
	 */
	public void logout(){
		LoginManager.getInstance().logOut();
	}
	public void disconnect(){
		profileTracker.stopTracking();
		tokenTracker.stopTracking();
	}
	
	/**
	 * Must be called from the hosting activity's onActivityResult, or login, share and invite
	 * callbacks never run.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setAsyncTaskCompletion(TaskCallback<User> profileCallback){
		this.profileCallback = profileCallback;
	}
	
	private void registerLoginCallback(){
		LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
	}
	
	private void loginWithPermissions(Activity ctx){
		LoginManager.getInstance().logInWithReadPermissions(ctx, Arrays.asList(new String[]{"public_profile", "email", "user_birthday", "user_friends"}));
	}

	/**
	 * A null token is ignored and no callback is made; otherwise the response arrives
	 * asynchronously in ProfileRequestCallback.
	 */
	void requestUserProfile(final AccessToken token) {
		if(token != null){
			GraphRequest request = GraphRequest.newMeRequest(token, new ProfileRequestCallback(this,token));
		  	Bundle parameters = new Bundle();
		  	parameters.putString("fields","id,first_name,email,gender, birthday,languages");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}
	
	/**
	 * getString throws JSONException when first_name, email or id is missing. A missing or
	 * unparsable birthday falls back to the current date, and the email fills both the email and
	 * the Facebook email fields.
	 */
	private User parseUserFromJson(JSONObject jsonObject) throws JSONException {
		User user = new User();
		user.setFirstName(jsonObject.getString("first_name"));
		user.setEmail(jsonObject.getString("email"));
		user.setFbEmail(jsonObject.getString("email"));
		Date birthday = null;
		if(jsonObject.has("birthday")){
			try {
				birthday = birthdayFormat.parse(jsonObject.getString("birthday"));
			} catch (ParseException e) {
			 birthday = new Date();
			} 
		} else {
			birthday = new Date();
		}
		user.setBirthDate(birthday);
		String accoundID = jsonObject.getString("id");
		user.setFbAccountId(accoundID);
		return user;
	}
    
	/**
	 * Returns null when a required key is missing, after printing the trace; the token is non-null
	 * here because requestUserProfile checks it.
	 */
	final User buildUser(JSONObject jsonObject, AccessToken token) {
		User user = null;
		try {
			user = parseUserFromJson(jsonObject);
			user.setFbToken(token.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
}
	
	/**
	 * Checks only that a token exists, not whether it has expired, unlike loginFacebook.
	 */
	public boolean isConnected(){
		return AccessToken.getCurrentAccessToken() != null;
	}
	
	/**
	 * Builds the message from the stored user's first and last name and joins the friends' account
	 * ids with commas as recipients; the outcome reaches FacebookShareCallback through the shared
	 * callbackManager.
	 */
	public void inviterFriends(Activity context, List<Friend> friends ,TaskCallback<ArrayList<Friend>> inviteCallback){
		Log.d("WASTE", "NewFacebookConnectionHelper inviterFriends");
		User currentUser = AppPreferences.getInstance(context).GetCurrentUser();
		String message = context.getResources().getString(R.string.invite_friend_from_social, currentUser.getFirstName(), currentUser.getLastName());
		GameRequestDialog dialog = new GameRequestDialog(context);
		dialog.registerCallback(callbackManager, new FacebookShareCallback(this, context, inviteCallback));
		GameRequestContent content = new GameRequestContent.Builder().setMessage(message).setTo(TextUtils.join(",", extractAccountIds(friends))).build();
		dialog.show(content);
	}
	
	/**
	 * Keeps the list order; an empty list yields an empty array and so an empty recipient string.
	 */
	private String[] extractAccountIds(List<Friend> friends){
		String[] ac_ids = new String[friends.size()];
		for(int i = 0;i<friends.size();i++){
			ac_ids[i] = friends.get(i).getSocialAccountId();
		}
		return ac_ids;
	}
	
	/**
	 * The link combines the trip, the stored referral URL and the user's name, and the text comes
	 * from the stored score-based sharing message; the result goes to FacebookShareLogger.
	 */
	public void shareTripOnFacebook(Activity context, final Trip trip) {
		String appReferralUrl = Utilities.prepareAppURLForSharing(trip, AppPreferences.getInstance(context).GetAppReferralUrl(), AppPreferences.getInstance(context).GetCurrentUser().getName());
		Log.d("WASTE", "appReferralUrl:" + appReferralUrl);
		String message = Utilities.prepareMessageForSharing(AppPreferences.getInstance(context).GetCurrentUser(),AppPreferences.getInstance(context).getSocialSharingMessage(trip.getTripScore()));
		ShareDialog dialog = new ShareDialog(context);
		dialog.registerCallback(callbackManager, shareCallback);
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
		builder.setContentTitle(context.getString(R.string.social_post_caption_install));
		builder.setContentDescription(message);
		builder.setContentUrl(Uri.parse(appReferralUrl));
		ShareLinkContent content = builder.build();
		dialog.show(content);
	}
	
	/**
	 * Requests up to 900 invitable friends after the given paging cursor. executeAndWait runs
	 * synchronously, so FacebookFriendsCallback has run by the time this returns.
	 */
	public void getFriendsFromFacebook(String afterCursor, TaskCallback<ArrayList<Friend>> friendsCallback){
		Log.d("WASTE", "NewFacebookConnection getFriendsFromFacebook");
		Bundle bundle = new Bundle();
		bundle.putString("fields", "id,name,picture");
		bundle.putInt("limit", 900);
		bundle.putString("after", afterCursor);
		pendingRequest  = new GraphRequest(AccessToken.getCurrentAccessToken(),"/me/invitable_friends", bundle, HttpMethod.GET, new FacebookFriendsCallback(this, friendsCallback));
		pendingRequest.executeAndWait();
	}
	
	/**
	 * Puts the account id into the Graph picture path and asks for the large size.
	 */
	public static String getFacebookFriendsPictureUrl(String accountId){
		return String.format("http://graph.facebook.com/%s/picture?type=large", accountId);
		
	}

	/**
	 * When a user is stored, copies only the non-null Facebook email, token and account id onto it
	 * and returns the stored user, so all its other fields win. With no stored user, the given
	 * user is returned with its creation date set to now.
	 */
	public static User assignFBAttributes(User user) {
		AppPreferences appPreference = AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext());
		User user2 = appPreference.GetCurrentUser();
		if(user2!=null){
			if(user.getFbEmail()!=null)
				user2.setFbEmail(user.getFbEmail());
			if(user.getFbToken()!=null)
				user2.setFbToken(user.getFbToken());
			if(user.getFbAccountId()!=null)
				user2.setFbAccountId(user.getFbAccountId());
			user = user2;
		} else {
			user.setCreatedOn(new Date());
		}
		return user;
	}

}
