/*
 * Drives social sign-in. On creation it builds a GooglePlusHelper, reads the launch extras and, if
 * an auto-register extra names a provider, starts that provider's sign-in at once.
 * signInWithGoogle and signInWithFacebook check connectivity, show progress and hand a callback
 * object to the provider helper, and onActivityResult routes the sign-in results back to those
 * helpers. Package-visible methods such as authenticateUser, handleUserFetched, createNewUser,
 * showCarSetup and startSync let the callback objects built here move the flow on to the profile
 * screen, car setup or trip overview. isInProgress is the shared flag that marks a sign-in as
 * running.
 */
package com.talvotra.flo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.fragments.AppTourSlidePageFragment;
import com.talvotra.flo.fragments.SignUpSlidePageFragment;
import com.talvotra.flo.models.User;
import com.talvotra.flo.social.FacebookHelper;
import com.talvotra.flo.social.GooglePlusHelper;
import com.talvotra.flo.trips.AuthenticationServiceHelper;
import com.talvotra.flo.trips.ChallengeServiceHelper;
import com.talvotra.flo.trips.FavoriteLocationManager;
import com.talvotra.flo.trips.FriendsManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.TripTagManager;
import com.talvotra.flo.trips.UserAccount;
import com.talvotra.flo.trips.UserCarManager;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Date;

public class AuthenticateActivity extends BaseActivity implements View.OnClickListener, SignUpSlidePageFragment.OnSignUpPageItemClickedListener {

	protected Toast toast;

	/**
	 * Declared as UserAccount but always holds the GooglePlusHelper built in initGoogleSignIn; it
	 * is disconnected in both onStop and onDestroy.
	 */
	UserAccount googleSignInClient;
	/**
	 * Stays null until signInWithFacebook runs, which is why onDestroy checks it before
	 * disconnecting.
	 */
	private FacebookHelper facebookHelper;

	private UserServiceHelper userProfileManager;
    AppPreferences sessionManager;

	/**
	 * Set by pageItemClicked to block a second tap while a sign-in runs; cleared on no network, on
	 * cancelled results and in handleUserFetched.
	 */
	boolean isInProgress;
	private AppTourSlidePageFragment slidePageFragment;
	/**
	 * Defaults to true when the launch intent carries no IS_SKIP_OPTION_ENABLED extra.
	 */
	private boolean isSkipOptionEnabled;
	
	User currentUser;

	TaskCallback<User> profileCallback = new UserUpdateCallback(this);
	
	/**
	 * Becomes true only when REQUEST_SCREEN is 6; screens 7 and 12, or no screen at all, leave it
	 * false.
	 */
	private boolean isProfileRequest = false;

	private TaskCallback<User> facebookCallback = new FacebookLoginCallback(this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this has
		// to come before super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		userProfileManager = UserServiceHelper.getInstance();
        sessionManager = AppPreferences.getInstance(this);



        // Must run before handleAutoRegister, because an auto-registered Google sign-in calls
        // getUserProfile on this client.
        initGoogleSignIn();
		readIntentExtras();

		Intent intent = getIntent();
		if(intent.hasExtra("AUTO_REGISTER_ACCOUNT_ID"))
		{
			handleAutoRegister(intent);
		}
		eventOpenScreen();
		
		UserActivityLogger.putUserActivityEvent(this, 1012);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops the Google connection whenever the screen leaves view; the request code 0 result
		// path initializes it again.
		googleSignInClient.disconnect();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (googleSignInClient != null)
			googleSignInClient.disconnect();
		if (facebookHelper != null)
			facebookHelper.disconnect();
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_CANCELED to the caller, whatever sign-in state was reached.
		finishWithCancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Log.d("FacebookHelper", "requestCode:" + requestCode + " ->responseCode:" + responseCode);
		// On an OK result the Google client is initialized again unless a connection attempt is
		// already under way; any other result just ends the progress state.
		if (requestCode == 0) {
			if (responseCode != Activity.RESULT_OK) {
				isInProgress = false;
				hideProgressBar();
				return;
			}
			if (!googleSignInClient.isConnecting())
				googleSignInClient.initialize();

			isInProgress = false;
		}
		else if (requestCode == 64206) {
			// Results for this request code are always forwarded to the Facebook helper; a
			// non-OK result also clears the progress bar.
			facebookHelper.onActivityResult(requestCode, responseCode,
					intent);
			isInProgress = false;
			if (responseCode != Activity.RESULT_OK)
				hideProgressBar();
		}
	}

	protected void finishWithSuccess()
	{
		setResult(Activity.RESULT_OK);
    	finish();
	}
	
	protected void finishWithCancel()
	{
		setResult(Activity.RESULT_CANCELED);
    	finish();
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// -1 matches none of the checked screens, so with no extra isProfileRequest keeps its
			// false default.
			int requestScreen = intent.getIntExtra("REQUEST_SCREEN", -1);

			isSkipOptionEnabled = intent.getBooleanExtra(
					"IS_SKIP_OPTION_ENABLED", true);
			if (requestScreen == 6) {
				isProfileRequest = true;
			}
			else if (requestScreen == 7
					|| requestScreen == 12)
			{
				isProfileRequest = false;
			}
			isSkipOptionEnabled = intent.getBooleanExtra(
					"IS_SKIP_OPTION_ENABLED", true);
		}
	}

	@SuppressWarnings("deprecation")
	private void initGoogleSignIn() {
		googleSignInClient = new GooglePlusHelper(this);
		googleSignInClient.initialize();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.btnGooglePlusSignIn:
			signInWithGoogle();
			break;
		case R.id.btnFacebookSignIn:
			signInWithFacebook();
			break;
			default:
				break;

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void pageItemClicked(SignUpSlidePageFragment pageFragment, View v) {
		slidePageFragment = pageFragment;
		if (isInProgress)
			return;
		isInProgress = true;

		v.getId();

	}

	/**
	 * Opens ProfileActivity with REQUEST_SCREEN 5 and the share-trip extras copied from this
	 * screen's intent, then finishes this screen with RESULT_OK without waiting for the profile
	 * result.
	 */
	private void launchProfile(User profile)
	{
		Log.d("WASTE", "launchProfile");
		Intent profileIntent = new Intent(this, ProfileActivity.class);
		profileIntent.putExtra("USER_ITEM", profile);
		profileIntent.putExtra("REQUEST_SCREEN", 5);
        Utilities.addIntentParametersForShareTrip(getIntent(), profileIntent);
		startActivityForResult(profileIntent, 5);
		finishWithSuccess();
	}

	/**
	 * Bridges that let the sign-in callbacks reach this class's private launchProfile and
	 * launchAddCarActivity.
	 */
	final void createNewUser(User profile)
	{
		launchProfile(profile);
	}

	static void showCarSetup(AuthenticateActivity activity)
	{
		activity.launchAddCarActivity();
	}

	/**
	 * Same pattern as launchProfile: starts car setup with request 15 and finishes with RESULT_OK
	 * straight away.
	 */
	private void launchAddCarActivity()
	{
		Log.d("WASTE", "launchAddCarActivity");
		Intent intent = new Intent(this, AddCarDetailsActivity.class);
		intent.putExtra("REQUEST_ACTIVITY", 15);
        Utilities.addIntentParametersForShareTrip(getIntent(), intent);
		startActivityForResult(intent, 15);
		finishWithSuccess();
	}

	/**
	 * Starts nothing itself; it returns a TripOverviewActivity intent, carrying the share-trip
	 * extras, as result data for the caller to act on.
	 */
	private void launchTripOverview()
	{
		Log.d("WASTE", "launchTripOverview");
		Intent intent = new Intent(this, TripOverviewActivity.class);
        Utilities.addIntentParametersForShareTrip(getIntent(), intent);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void handleAutoRegister(Intent data)
	{
		// Only Google and Facebook start a sign-in here; any other provider value leaves the
		// screen waiting for a tap.
		EnumTypes.LoginProvider loginProvider = (EnumTypes.LoginProvider)data.getSerializableExtra("AUTO_REGISTER_ACCOUNT_TYPE");
		switch(loginProvider)
		{
		case TYPE_GOOGLE:
			autoRegisterWithGoogle();
			break;

		case TYPE_FACEBOOK:
			autoRegisterWithFacebook();
			break;
		default:
			break;
		}
	}
	private void autoRegisterWithFacebook() {
		signInWithFacebook();

	}

	private void autoRegisterWithGoogle() {
		signInWithGoogle();
	}

	private void signInWithGoogle() {
		// Without a network a toast is shown and the progress state is reset, so the user can tap
		// again.
		if (NetworkHelper.IsInternetAvailable(this)) {
			AnalyticsLogger.logEvent("Google Plus SignIn");
			showProgressBar();
			googleSignInClient.getUserProfile(
					new GooglePlusLoginCallback(this));

		} else {
			Toast
					.makeText(
							this,
							getString(R.string.message_turn_on_internet),
							Toast.LENGTH_LONG)
					.show();
			isInProgress = false;
			hideProgressBar();
		}

	}

	private void signInWithFacebook() {
		if (NetworkHelper.IsInternetAvailable(this))
		{
			AnalyticsLogger.logEvent("Facebook SignIn");
			showProgressBar();
			// Registers facebookCallback with the shared helper before login, so the answer from
			// the Facebook window reaches this screen's callback; the window's result returns
			// through onActivityResult.
			facebookHelper = FacebookHelper.getSingleTon(facebookCallback);
			// Open facebook authentication window and receive access token
			facebookHelper.loginFacebook(this);
		}
		else
		{
			Toast
					.makeText(
							this,
							getString(R.string.message_turn_on_internet),
							Toast.LENGTH_LONG)
					.show();
			isInProgress = false;
			hideProgressBar();
		}

	}
	
	/**
	 * Offline, the social profile goes straight to the profile screen unchecked. Online, the id is
	 * zeroed and UserAuthCallback receives the server answer together with the original social
	 * user.
	 */
	final void authenticateUser(User authUser)
	{		
		if (!NetworkHelper.IsInternetAvailable(this))
		{
			launchProfile(authUser);
			return;
		}
		AuthenticationServiceHelper authService = AuthenticationServiceHelper.getInstance();
		authUser.setId(0L); //resetting the ID
		showProgressBar();
		authService.AuthenticateUser(this, authUser, new UserAuthCallback(this, authUser));
	}

	final void handleUserFetched(User profile, User socialProfile)
	{

		// Example: a profile with first name, last name and country, a birth date of yesterday and
		// a creation date in the past passes. The same profile with a birth date of today fails
		// and is sent to the profile screen after merging in the social details.
		if (isProfileComplete(profile) && hasValidCreationDate(profile))
		{
			String navigateAction = null;
			if (getIntent() != null){
				navigateAction = getIntent().getStringExtra("REQUEST_TRIP_SHARE_SOCIAL_MEDIA");
			}
			// A non-empty share-trip extra skips the car fetch; otherwise UserCarsCallback decides
			// what follows once the server answers.
			if(navigateAction != null && navigateAction.length() != 0)
				launchTripOverview();
			else
                UserCarManager.getInstance().getUserCarsFromServer(this, new UserCarsCallback(this));
		}
		else
		{
			profile = Utilities.mergeUserFromSocialInfo(socialProfile, profile);
			launchProfile(profile);
		}

		// Runs on both branches right away, even though the car fetch above completes later.
		isInProgress = false;
		hideProgressBar();
	}
	
	private boolean isProfileComplete(User profile)
	{
		// A birth date whose DateUtils string equals today's counts as missing, just like an empty
		// name or country.
		return 	profile != null && !TextUtils.isEmpty(profile.getFirstName()) && 
						!TextUtils.isEmpty(profile.getLastName()) &&
							!TextUtils.isEmpty(profile.getCountry()) &&
		            		isDateNotToday(profile.getBirthDate());
	}
	
	private boolean hasValidCreationDate(User profile)
	{
		// The creation date must lie strictly before the current time; a null date fails.
		return 	profile != null && profile.getCreatedOn() != null && profile.getCreatedOn().before(new Date());
	}
	
	private boolean isDateNotToday(Date date)
	{
		return 	date != null && !DateUtils.getStringFromDate(date).equals(
				DateUtils.getStringFromDate(new Date()));
	}
	
	final void startSync()
	{
		// Offline this does nothing; no sync is queued for later.
		if (NetworkHelper.IsInternetAvailable(this))
		{
			TripServiceHelper serviceHelper = TripServiceHelper.getInstance();
			serviceHelper.getLatestWeekTrips(this);
			serviceHelper.updateLocationAddresses(this);
			TripTagManager.getInstance().syncUserTags(this);
			FavoriteLocationManager.getInstance().getAllFavoriteLocations(this);
			serviceHelper.syncData(this);
			FriendsManager.getInstance().SyncFriends(this);

			// Retrieve/sync the user cars when sign-up was skipped
			if (sessionManager.isSignUpSkipped())
				UserCarManager.getInstance().getUserCars(this, null);
			ChallengeServiceHelper.getInstance().getActiveChallenges(this, null);
			// Pushes locally edited profile data to the server with no callback, so its outcome is
			// not reported here.
			if (sessionManager.IsUserProfileUpdatedLocally())
				updateUserProfile(sessionManager.GetCurrentUser(),
						null);
		}
		
	}
	private void updateUserProfile(User profile, TaskCallback<User> callback) {

		userProfileManager.updateUserProfile(profile, this,
				callback);
	}
}
