package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.ImageUtils;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.User;
import com.talvotra.flo.social.FacebookHelper;
import com.talvotra.flo.social.GooglePlusHelper;
import com.talvotra.flo.trips.AuthenticationServiceHelper;
import com.talvotra.flo.trips.FavoriteLocationManager;
import com.talvotra.flo.trips.UserAccount;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Date;

/**
 * User profile screen showing the name and the linked social accounts
 *
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener
{

    User user;

	private ImageView profilePicture;
	private ImageView placeholderImage;
	private TextView nameText;
	private TextView facebookIdText;
	private TextView googleIdText;

	/**
	 * Runs during construction, before onCreate. onCreate assigns the field again.
	 */
	AppPreferences userManager = AppPreferences.getInstance(this);
	private FacebookHelper facebookSession;
	private UserAccount googlePlusClient;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		// Init code
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);

        userManager = AppPreferences.getInstance(this);

		// Setup the user profile view
		bindViews();

		// Show the current user
		reloadUser();

		eventOpenScreen();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added, yet returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {

		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

    @Override
    protected void onResume()
    {
        super.onResume();

        // A new client is created on every resume. The previous one is disconnected first, so each
        // visible period has its own connection.
        if (googlePlusClient != null) {
            googlePlusClient.disconnect();
        }
        googlePlusClient = new GooglePlusHelper(this);
        googlePlusClient.initialize();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (googlePlusClient != null) {
            googlePlusClient.disconnect();
        }

        if (facebookSession != null)
        {
            facebookSession.disconnect();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without setResult, so a caller waiting for a result receives RESULT_CANCELED.
        finish();
    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
        if (googlePlusClient != null) {
            googlePlusClient.disconnect();
        }

        if (facebookSession != null)
        {
            facebookSession.disconnect();
        }
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == 0)
		{
            // Starts a new connection only when none is already in progress. A cancelled result
            // just hides the progress bar.
            if (!googlePlusClient.isConnecting())
            {
                googlePlusClient.initialize();
            }

			if (resultCode == RESULT_CANCELED)
			{
                hideProgressBar();
			}
		}

		else if (requestCode == 64206)
		{
			// The result is forwarded unchanged to the Facebook helper.
			facebookSession.onActivityResult(requestCode, resultCode, data);
		}

        else if (requestCode == 501)
        {
            // Reloads the stored user and redraws the profile.
            user = userManager.GetCurrentUser();
            showUserDetails();
        }

	}

    /**
     * Setup the action bar and the profile views
     */
	void bindViews()
	{
		// Setup the back button for the action bar
		final Intent intent = getIntent();

		final ActionBar actionBar = getActionBar();
		// Title and Up are set only when the launching intent has a positive REQUEST_SCREEN. A
		// missing extra counts as 0 and leaves the action bar untouched.
		if (actionBar != null && intent != null && intent.getIntExtra("REQUEST_SCREEN", 0) > 0)
		{
			actionBar.setTitle(R.string.title_activity_user_account);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

        // Profile picture and the name info is dynamic and can change anytime
        this.profilePicture = (ImageView) findViewById(R.id.ivUserProfilePicture);
        this.placeholderImage = (ImageView) findViewById(R.id.ivUserImagePlaceholder);
        this.nameText = (TextView) findViewById(R.id.tvUserName);
        this.facebookIdText = (TextView) findViewById(R.id.tvFacebookID);
        this.googleIdText = (TextView) findViewById(R.id.tvGoogleID);
	}

	/**
	 * Load the current user and show the profile
	 */
	private void reloadUser() {

        user = userManager.GetCurrentUser();

        showUserDetails();

	}

	/**
	 * Show the user name, the linked accounts and the profile picture
	 */
	final void showUserDetails()
	{
		// The same fallback text covers a missing user, a missing Facebook email and a missing
		// Google email.
		final String provider = getResources().getString(R.string.no_social_provider_found);

        if (user != null)
        {
            // A null or empty part becomes "", so "null" never appears. First name "ann" and a
            // null last name give "Ann " with a trailing space.
            String name = capitalize(user.getFirstName()) + " " + capitalize(user.getLastName());
            nameText.setText(name);

            String fbEmail = user.getFbEmail();
            String gmailId = user.getGPlusEmail();

            // Setup the facebook status and name

            if (fbEmail != null && fbEmail.length() > 0)
            {
                this.facebookIdText.setText(fbEmail);
            }
            else
            {
                this.facebookIdText.setText(provider);
            }

            // Setup the google plus status and name
            if (gmailId != null && gmailId.length() > 0)
            {
                this.googleIdText.setText(gmailId);
            }
            else
            {
                this.googleIdText.setText(provider);
            }
        }
        else
        {
            nameText.setText(provider);
            this.facebookIdText.setText(provider);
            this.googleIdText.setText(provider);
        }

        this.settings.loadSourceImageWithNoPlaceholder(R.drawable.profile_photo_empty, this.placeholderImage);

        this.settings.loadSourceProfileImageWithPlaceholder(ImageUtils.getProfilePictureUri(this), this.profilePicture);
	}

    /**
     * Gives input text in the first character uppercase format
     */
    private String capitalize(final String text)
    {

        String capitalized = "";
        if (text != null && text.length() > 0)
        {
            final StringBuilder builder = new StringBuilder(text);
            // Only the first character changes: "van dam" becomes "Van dam".
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));

            capitalized = builder.toString();
        }

        return capitalized;
    }

    /**
     * update the user profile on server
     */
    final void updateProfileOnServer(final User user, final EnumTypes.LoginProvider loginProvider)
    {
        // Post the info to server and update user profile
        UserServiceHelper userServiceHelper = UserServiceHelper.getInstance();
        userServiceHelper.updateUserProfile(user, this, new ConnectAccountCallback(this, loginProvider));
    }

	private final TaskCallback<User> userCallback = new TaskCallback<User>()
	{
		@Override
		public void onTaskComplete(User result) {

			handleSignIn(result);
		}

		// Failures are ignored; no sign-in is attempted.
		@Override
		public void onException(Exception exception) {

		}
	};

	/**
	 * Performs the signIn on the server
	 */
	void handleSignIn(final User user)
	{
		final User existingUser = AppPreferences.getInstance(UserAccountActivity.this).GetCurrentUser();
		User signInUser;

		// Create the instance variable if the user doesn't exist
		if (existingUser != null)
		{

			// Only non-null social fields are copied, so a missing value never wipes one already
			// stored.
			if (user.getFbEmail() != null)
				existingUser.setFbEmail(user.getFbEmail());
			if (user.getFbToken() != null)
				existingUser.setFbToken(user.getFbToken());

			if (user.getGPlusEmail() != null)
				existingUser.setGPlusEmail(user.getGPlusEmail());
			if (user.getGPlusToken() != null)
				existingUser.setGPlusToken(user.getGPlusToken());

			signInUser = existingUser;

			AnalyticsLogger.logEvent("Google Plus SignIn");
			showProgressBar();
            // Skips the profile request while the Google client is still connecting.
            if (!googlePlusClient.isConnecting()) {
                googlePlusClient.getUserProfile(new GooglePlusLoginCallback2(this));
            }
		}
		else
		{
			// Only a user with no stored record gets a creation date.
			user.setCreatedOn(new Date());
			signInUser = user;
		}

		// Perform a signIn
		final AuthenticationServiceHelper authenticationServiceHelper = AuthenticationServiceHelper.getInstance();

		// Both paths send id 0 to authentication.
		signInUser.setId(0L);
		// The callback receives the incoming user, not the merged signInUser.
		authenticationServiceHelper.AuthenticateUser(this, signInUser, new SignInCallback(this, user));
	}

	/**
	 * Performs a data sync on the server
	 */
    final void syncUserData()
	{
		//check for internet
		if(NetworkHelper.IsInternetAvailable(this))
		{
			// Offline, nothing is synced, and nothing here retries later.
			FavoriteLocationManager.getInstance().getAllFavoriteLocations(this);

			// Initiate a data sync between the local instance and the server
			final AppPreferences userPreferencesManager = AppPreferences.getInstance(this);
			final TripServiceHelper tripServiceHelper = TripServiceHelper.getInstance();

			tripServiceHelper.syncData(this);

			// Check if user profile updation is needed locally
			if (userPreferencesManager.IsUserProfileUpdatedLocally())
			{
				final UserServiceHelper userServiceHelper = UserServiceHelper.getInstance();
				// A null callback means the outcome of this update is not reported back.
				userServiceHelper.updateUserProfile(userPreferencesManager.GetCurrentUser(), this,null);
			}
		}
	}
}
