/*
 * Gives the app a Google Plus sign-in that yields a profile with an OAuth token, the visible
 * people list, invite share intents and refreshed tokens. Each public request either acts at once
 * when connected or calls resolveConnectionFailure, which launches the stored ConnectionResult's
 * resolution or reconnects; onConnected then resumes the pending work. The profile, share and
 * token paths all end in TokenFetchTask, which fetches the token off the main thread and delivers
 * currentUser in onPostExecute. connectToGoogleToGetProfile and revokeAccess dereference
 * apiClient, so initialize must run before them.
 */
package com.talvotra.flo.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Friend;
import com.talvotra.flo.models.User;
import com.talvotra.flo.trips.UserAccount;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Google Plus implementation of UserAccount over one GoogleApiClient. Each request stores its
 * callback in its own field; only a delivered user clears one. Which fields are non-null therefore
 * decides what onConnected, onPostExecute and error handling do, always in a fixed priority order.
 */
public class GooglePlusHelper  implements UserAccount,
														GoogleApiClient.ConnectionCallbacks, 
														GoogleApiClient.OnConnectionFailedListener, 
														ResultCallback<People.LoadPeopleResult>{
	/**
	 * Shared between refreshToken, fetchAccountToken, loadCurrentProfile and TokenFetchTask;
	 * onPostExecute stores the token on whatever user this holds at that moment.
	 */
	private User currentUser;
	/**
	 * When non-empty, replaces the image URL taken from the profile in loadCurrentProfile.
	 */
	String photoUrl;
	/**
	 * Set once a resolution activity has been started; while it is true onConnectionFailed ignores
	 * failures entirely. connectToGoogleToGetProfile and the reconnect paths of
	 * resolveConnectionFailure clear it.
	 */
	private boolean resolutionInProgress;
	/**
	 * Null when built from the Context constructor; then no resolution or error dialog is shown,
	 * and sign-in-required failures go to a callback instead.
	 */
	private Activity activity;
	private Context context;
	private GoogleApiClient apiClient;
	/**
	 * Set by loadCurrentProfile and passed to sendInvites as the sender; it stays null until a
	 * profile has been loaded.
	 */
	private Person currentPerson = null;
	/**
	 * Last failure from onConnectionFailed, kept so resolveConnectionFailure can launch its
	 * resolution.
	 */
	private ConnectionResult connectionResult;
	private TaskCallback<User> profileCallback;
	private TaskCallback<User> shareCallback;
	private TaskCallback<ArrayList<Friend>> friendsCallback;
	private TaskCallback<User> tokenCallback;
	private TaskCallback<ArrayList<Friend>> inviteCallback;
	/**
	 * Invite recipients are kept here so onConnected can still send them after a reconnect.
	 */
	private ArrayList<Person> invitePersons;
	
	public GooglePlusHelper(Activity activity) {
		this.activity = activity;
		context = activity;
	}
	
	public GooglePlusHelper(Context context){
		this.context = context;
	}
	
	/**
	 * Initializes the Google API cient for Google Plus
	 */
	@Override
	public void initialize() {
		// connect is asynchronous; its outcome arrives in onConnected or onConnectionFailed.
		apiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(new Scope("https://www.googleapis.com/auth/userinfo.email"))
				.build();
		apiClient.connect();
	}
	
	/**
	 *  loads the current Google Plus profile data
	 */
	@Override
	public void getUserProfile(TaskCallback<User> profileCallback){
		// Stored before the connection check so that onConnected can resume this request after a
		// reconnect.
		this.profileCallback = profileCallback;
		if(isConnected()){
			loadCurrentProfile();
		} else {
			resolveConnectionFailure();
		}
	}
	
	/**
	 * Refresh Token information from Google
	 * @param accountId
	 * 		Accountid to refresh token for.
	 * @param tokenCallback
	 * 			Callback to invoke with refreshed token.
	 */
	public void refreshToken(String accountId,TaskCallback<User> tokenCallback){
		// Replaces currentUser with a user holding only this account, so the delivered user
		// carries just the email and the token. After a reconnect, onConnected resumes this only
		// if no profile, share, friends or invite callback is pending.
		this.tokenCallback = tokenCallback;
		currentUser = new User();
		currentUser.setGPlusEmail(accountId);
		if(isConnected()){
			TokenFetchTask tokenFetchTask = new TokenFetchTask();
			tokenFetchTask.execute(currentUser.getGPlusEmail());
		}	else {
			resolveConnectionFailure();
		}
	}
	
	/**
	 * Connects to the Google Plus API for sharing social updates
	 * @param shareCallback
	 * 		Callback to invoke with social information for sharing.
	 */
	public void connectToShare(TaskCallback<User> shareCallback){
		// When connected, the full profile is loaded; after a reconnect onConnected uses
		// fetchAccountToken instead, which delivers only the email, account id and token.
		this.shareCallback = shareCallback;
		if(isConnected()){
			loadCurrentProfile();
		} else {
			resolveConnectionFailure();
		}
	}
	
	/**
	 * Disconnects from Google Plus API 
	 */
	@Override
	public void disconnect(){
		if(apiClient != null && apiClient.isConnected())
			apiClient.disconnect();
	}
	
	/**
	 * Indicates if the Google Api client is connecting.
	 * @return
	 * 		True if connecting; else false.
	 */
	@Override
	public boolean isConnecting(){
		return (apiClient != null && apiClient.isConnecting());
	}
	
	/**
	 * Indicates if Google Plus API is connected.
	 * @return
	 * 		True if connected; else false.
	 */
	public boolean isConnected(){
		return (apiClient != null && apiClient.isConnected());
	}
	
	/**
	 * Gets the list of friends from Google plus.
	 * @param friendsCallback
	 * 		Callback to invoke with the list of friends.
	 */
	public void getFriends(TaskCallback<ArrayList<Friend>> friendsCallback){
		// The list is delivered in onResult.
		this.friendsCallback = friendsCallback;
		if(isConnected()){
			loadVisibleFriends();
		} else {
			resolveConnectionFailure();
		}
	}
	
	/**
	 * Invites the given list of friends.
	 * @param friends
	 * 		List of friends to invite.
	 * @param inviteCallback
	 * 		Callback to notify of errors.
	 */
	public void inviteFriends(ArrayList<Friend> friends,TaskCallback<ArrayList<Friend>> inviteCallback){
		// Recipients are built before the connection check so they survive a reconnect; an empty
		// list still opens the share intent.
		this.inviteCallback = inviteCallback;
		invitePersons = new ArrayList<Person>();
		
		for (Friend friend : friends) {
			invitePersons.add(PlusShare.createPerson(friend.getSocialAccountId(), friend.getName()));
		}
		
		if(isConnected()){
			sendInvites(invitePersons);
		} else {
			resolveConnectionFailure();
		}
	}
	
	/**
	 * Dereferences activity and reads the stored user's name for the message. The intent is
	 * started with request code 101, so its result comes back through the activity's
	 * onActivityResult rather than through any callback here.
	 */
	private void sendInvites(List<Person> recipients) {
	    if (apiClient.isConnected() && recipients != null) {
		User currentUser = AppPreferences.getInstance(activity).GetCurrentUser();
		String googleAppLinkUrl = "https://play.google.com/store/apps/details?id=com.talvotra.flo&hl=en";
        String message = activity.getResources().getString(R.string.invite_friend_from_social, currentUser.getFirstName(), currentUser.getLastName());
        PlusShare.Builder share = new PlusShare.Builder(activity);
        share.addCallToAction("INSTALL_APP",
                Uri.parse(googleAppLinkUrl), null);
        share.setContentUrl(Uri.parse(googleAppLinkUrl));
        share.setContentDeepLinkId("/pages/", null, null, null);
        share.setRecipients(currentPerson,recipients);
        share.setText(message);
        activity.startActivityForResult(share.getIntent(), 101);
	    }
	}
	    
	/**
	 * With no activity and sign-in required, no UI can resolve the failure, so one callback gets
	 * the exception, in the order friends, profile, share, invite, token. Otherwise a resolution
	 * is tried only when some request is pending; a failure on a plain initialize is just stored.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if(!resolutionInProgress){
        	connectionResult = result;
	        if(connectionResult.getErrorCode()==ConnectionResult.SIGN_IN_REQUIRED && activity == null){
	      			Exception exception = new Exception("GoogleOathFailed");
	              if(friendsCallback != null)
	            	  friendsCallback.onException(exception);
	              else if(profileCallback != null)
	            	  profileCallback.onException(exception);
	              else if(shareCallback != null)
	            	  shareCallback.onException(exception);
	              else if(inviteCallback!=null)
	            	  inviteCallback.onException(exception);
	              else if(tokenCallback!=null)
	            	  tokenCallback.onException(exception);
	        } else {
	        	if(profileCallback != null || shareCallback != null || tokenCallback != null || friendsCallback != null || inviteCallback!=null){
	        		resolveConnectionFailure();
	        	}
	        }
		}
	}

	/**
	 * Nothing resumes when the client has no current person, and the pending callbacks stay set.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		// Continues only one pending request, in the order profile, share, friends, invite, token.
		// A pending earlier request's callback can win over a later one.
		if(Plus.PeopleApi.getCurrentPerson(apiClient) != null){
			if(profileCallback != null){
				loadCurrentProfile();
			} else if(shareCallback != null){
				fetchAccountToken();
			} else if(friendsCallback != null){
				loadVisibleFriends();
			} else if(inviteCallback !=null){
				sendInvites(invitePersons);
			} else if(tokenCallback != null){
				// The token branch needs the account stored by refreshToken; without it the token
				// callback stays pending.
				if(currentUser != null && currentUser.getGPlusEmail() != null){
					TokenFetchTask tokenFetchTask = new TokenFetchTask();
					tokenFetchTask.execute(currentUser.getGPlusEmail());
				}
			}
		}
	}

	private void loadVisibleFriends(){
		// Passing a null page token loads only the first page of visible people; the result comes
		// to onResult on this object.
		PendingResult<People.LoadPeopleResult> peopleData = Plus.PeopleApi.loadVisible(apiClient, null);
		peopleData.setResultCallback(this);
	}
	
	private void fetchAccountToken(){ 
		// A null or empty account name does nothing, and shareCallback stays pending.
		String accountName = Plus.AccountApi.getAccountName(apiClient);
		if(accountName != null && accountName.length()>0){
			currentUser = new User();
			currentUser.setGPlusEmail(accountName);
			currentUser.setGPlusAccountId(Plus.PeopleApi.getCurrentPerson(apiClient).getId());
			TokenFetchTask tokenFetchTask = new TokenFetchTask();
			tokenFetchTask.execute(currentUser.getGPlusEmail());
		}
	}
	
	private void loadCurrentProfile(){
		// A null person reports to the profile callback, or else the share callback; a token or
		// friends request gets nothing from this path.
		currentPerson = Plus.PeopleApi.getCurrentPerson(apiClient);
		currentUser = mapPersonToUser(currentPerson);
		if(currentUser == null){
			Exception exception = new Exception("GooglePlusPersonUnavailable");
			if(profileCallback != null)
				profileCallback.onException(exception);
			else if(shareCallback != null)
				shareCallback.onException(exception);
			return;
		}
		if(photoUrl!=null && !photoUrl.isEmpty()){
			currentUser.setPhotoUrl(photoUrl);
		}
		TokenFetchTask tokenFetchTask = new TokenFetchTask();
		tokenFetchTask.execute(currentUser.getGPlusEmail());
	}
	
	/**
	 * Runs the blocking token request in doInBackground, off the main thread; requestToken reads
	 * the account from currentUser.
	 */
	class TokenFetchTask extends AsyncTask<String, Integer, String>{
		String email;
		@Override
		protected String doInBackground(String... params) {
			email = params[0];
			return requestToken();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A failed fetch yields null, which is stored as the token.
			currentUser.setGPlusToken(result);
			// The priority here is token, profile, share, which differs from the order used in
			// onConnected.
			// The callback that gets the user is cleared, so a later request gets its own result.
			if(tokenCallback != null){
				tokenCallback.onTaskComplete(currentUser);
				tokenCallback = null;
			} else if(profileCallback != null){
				profileCallback.onTaskComplete(currentUser);
				profileCallback = null;
			} else if(shareCallback != null){
				shareCallback.onTaskComplete(currentUser);
				shareCallback = null;
			} 
		}
		
		/**
		 * The scope string is "oauth2:" followed by the two Plus scopes and the Scope object's
		 * string form, separated by spaces. On failure only the share or token callback is told,
		 * and that call runs on the worker thread.
		 */
		private String requestToken() {
			String token = null;
		    try {
		    	token = GoogleAuthUtil.getToken(
		    			context, 
		    			currentUser.getGPlusEmail(), 
		    			"oauth2:" 
		    			+ "https://www.googleapis.com/auth/plus.login"
		    			+ " " 
		    			+ "https://www.googleapis.com/auth/plus.me"
		    			+ " " 
		    			+ new Scope("https://www.googleapis.com/auth/userinfo.email")
		    			);
		      } catch (Exception e) {
		    	  e.printStackTrace();
		          if(shareCallback != null){
		  				shareCallback.onException(e);
		          } else if(tokenCallback != null){
		  				tokenCallback.onException(e);
		          }
		      } 
		 return token;
		 }
	}
	
	@Override
    public void onConnectionSuspended(int cause) {}
	
	/**
	 * Returns null for a null person. City is the first primary place lived, or "" when none;
	 * names stay "" without a Name object. The account name fills both email fields, and a
	 * birthday is parsed as year-month-day, e.g. "1990-07-04".
	 */
	private User mapPersonToUser(Person currentPerson) {
		User user = null;
		if(currentPerson != null){
			user = new User();
			String city = "";
		List<Person.PlacesLived> places = currentPerson.getPlacesLived();
		if(places != null && places.size()!=0){
			for (Person.PlacesLived placesLived : places) {
				if(placesLived.isPrimary()){
					city = placesLived.getValue();
					break;
				}
			}
		}
		
		Person.Name name = currentPerson.getName();
		String firstName = "";
		String lastName = "";
		if(name != null){
			firstName = name.getGivenName();
			lastName = name.getFamilyName();
		}
		
		String accountName = Plus.AccountApi.getAccountName(apiClient);
		user.setGPlusEmail(accountName);
		user.setEmail(accountName);
		user.setGPlusAccountId(currentPerson.getId());
		
		// Gender code 1 maps to female; every other code, unknown included, maps to male.
		if(currentPerson.getGender() == 1){
			user.setGender(EnumTypes.Gender.TYPE_FEMALE);
		} else {
			user.setGender(EnumTypes.Gender.TYPE_MALE);
		}
		String birthDay = currentPerson.getBirthday();
		if(birthDay!=null){
			Date birthDate = DateUtils.getDateFromStringWithFormat(birthDay, "yyyy-MM-dd");
			user.setBirthDate(birthDate);
		}
		Person.Image googleImage = currentPerson.getImage();
		if(googleImage != null){
			if(googleImage.hasUrl()){
				String photoUrl = getGoogleImageURLWithSizeAppended(googleImage.getUrl());
				user.setPhotoUrl(photoUrl);
			}
		}
		//set user first name, last name and city
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setCity(city);
		}
		return user;
	}

	/**
	 * With a resolvable result and an activity, starts the resolution with request code 0 and
	 * marks it in progress; without an activity, or when the intent cannot be sent, it just
	 * reconnects. Any other exception goes to one callback, in the order friends, profile, share,
	 * invite, token.
	 */
	private void resolveConnectionFailure(){
		if(connectionResult != null && connectionResult.hasResolution()){
			try {
				if(activity!=null){
					resolutionInProgress = true;
					connectionResult.startResolutionForResult(activity, 0);
				} else {
					resolutionInProgress = false;
					apiClient.connect();
				}
			   } catch (IntentSender.SendIntentException e) {
					resolutionInProgress = false;
					apiClient.connect();
			   } catch (Exception e) {
				      if(friendsCallback != null)
				    	  friendsCallback.onException(e);
				      else if(profileCallback != null)
				    	  profileCallback.onException(e);
				      else if(shareCallback != null)
				    	  shareCallback.onException(e);
				      else if(inviteCallback!=null)
				    	  inviteCallback.onException(e);
				      else if(tokenCallback!=null)
				    	  tokenCallback.onException(e);
			}
		} else {
			// With no resolvable result, Play services availability is checked. SUCCESS and any
			// code not listed below do nothing. Missing, outdated or disabled services show the
			// platform error dialog with request code 1 when an activity is present.
			int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if(errorCode == ConnectionResult.SUCCESS){
				
			} else if(errorCode == ConnectionResult.SERVICE_MISSING 
					|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED 
					|| errorCode == ConnectionResult.SERVICE_DISABLED){
				if(activity != null){
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 1);
					dialog.show();
				}
			}
		}
	}
	
	/**
	 * Clearing resolutionInProgress lets onConnectionFailed act on the next failure; the profile
	 * arrives through onConnected.
	 */
	public void connectToGoogleToGetProfile(TaskCallback<User> profileCallback){
		this.profileCallback = profileCallback;
		resolutionInProgress = false;
		apiClient.connect();
	}

	@Override
	public void onResult(People.LoadPeopleResult people){
		if (people.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
	        PersonBuffer personBuffer = people.getPersonBuffer();
	        try {
	          int count = personBuffer.getCount();
	          ArrayList<Friend> googleFriends = new ArrayList<Friend>();  
	          for (int i = 0; i < count; i++) {
	        	  Person person = personBuffer.get(i);
	        	  Friend friend = new Friend();
	        	  String id = person.getId();
	        	  String name = person.getDisplayName();
	        	  String image = person.getImage() != null ? getGoogleImageURLWithSizeAppended(person.getImage().getUrl()) : null;
	        	  friend.setSocialAccountId(id);
	        	  friend.setName(name);
	        	  friend.setPhotourl(image);
	        	  friend.setAccountType(EnumTypes.LoginProvider.TYPE_GOOGLE.getValue());
	        	  googleFriends.add(friend);
	          }
	          if(friendsCallback != null)
	        	  friendsCallback.onTaskComplete(googleFriends);
	        } finally {
	          personBuffer.close();
	        }
	      } else {
	        Log.e("2", "Error requesting visible circles: " + people.getStatus());
	        if(friendsCallback != null)
	      	  friendsCallback.onException(new Exception("Error getting Friends from Google Plus"));
	      }
	}

	@Override
	public void revokeAccess(TaskCallback<User> accessCallback) {
		this.profileCallback = accessCallback;
		if(apiClient.isConnected()){
			removeDefaultAccount();
			apiClient.reconnect();
		} else {
			initialize();
		}
	}
	
	public void removeDefaultAccount(){
		Plus.AccountApi.clearDefaultAccount(apiClient);
	}

	/**
	 * When a user is stored, copies only the non-null Google email, token and account id onto it
	 * and returns it; otherwise the given user gets a creation date of now.
	 */
	public static User assignGPlusAttributes(User user) {
		AppPreferences appPreference = AppPreferences.getInstance(SaveDriveApplication.getFloApplicationContext());
		User user2 = appPreference.GetCurrentUser();
		if(user2!=null){
			if(user.getGPlusEmail()!=null)
				user2.setGPlusEmail(user.getGPlusEmail());
			if(user.getGPlusToken()!=null)
				user2.setGPlusToken(user.getGPlusToken());
			if(user.getGPlusAccountId()!=null)
				user2.setGPlusAccountId(user.getGPlusAccountId());
			user = user2;
		} else {
			user.setCreatedOn(new Date());
		}
		return user;
	}
	
	/**
	 * Drops any sz parameter, keeps the first value of every other one and appends sz=200, e.g.
	 * "photo.jpg?sz=50&x=1" becomes "photo.jpg?x=1&sz=200". Null or empty input is returned
	 * unchanged.
	 */
	public static String getGoogleImageURLWithSizeAppended(String photoUrl){
	      if(photoUrl!=null && !photoUrl.isEmpty()){
	      Uri parsedUri = Uri.parse(photoUrl);
	      Set<String> params = parsedUri.getQueryParameterNames();
	      Uri.Builder uriBuilder = Uri.parse(photoUrl).buildUpon();
	      uriBuilder.clearQuery();
	      if(params!=null && !params.isEmpty()){
	         for (String string : params) {
				if(!string.equals("sz"))
					uriBuilder.appendQueryParameter(string, parsedUri.getQueryParameter(string));
			}
	      }
	      uriBuilder.appendQueryParameter("sz", String.valueOf(200));
	      photoUrl = uriBuilder.build().toString();
	      }
	      return photoUrl;
	}
}
