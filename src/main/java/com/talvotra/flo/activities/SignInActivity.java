/*
 * Runs the app tour and sign-in screen: a ViewPager of tour pages above a row of dot buttons that
 * marks the current page, where one page offers skip, Google+ and Facebook sign-in. The
 * REQUEST_SCREEN intent extra decides whether the sign-in page comes last (tour) or first
 * (sign-in). Clicks from a page arrive through OnAppSlidePageItemClicked, which stores the page's
 * fragment so later steps can show or hide its progress bar. The signInInProgress flag is set when
 * a click starts an action and cleared on the failure paths, so further clicks are ignored while
 * one is pending.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.TourPagerAdapter;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.services.FacebookSignIn;
import com.talvotra.flo.services.GooglePlusSignIn;
import com.talvotra.flo.services.SignInProvider;
import com.talvotra.flo.services.UserAuthenticator;
import com.talvotra.flo.services.UserDataSyncer;
import com.talvotra.flo.services.UserProfileUpdater;
import com.talvotra.flo.fragments.AppSlidePageClickListener;
import com.talvotra.flo.fragments.AppSlidePageFragment;
import com.talvotra.flo.models.AppTourPage;
import com.talvotra.flo.models.User;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements both listener interfaces so the same three buttons can be handled whether the click
 * reaches the activity directly or through a slide page fragment.
 */
public class SignInActivity extends FragmentActivity implements
        View.OnClickListener, AppSlidePageClickListener {

    private ViewPager viewPager;
    private TourPagerAdapter pagerAdapter;
    /**
     * Dot diameter and left/right dot margin, passed through Utilities.getSizeInDisplayDensity in
     * initIndicator before being used as layout sizes.
     */
    private int indicatorSize = 10;
    private int indicatorSpacing = 8;
    /**
     * One Button per tour page, in tourPages order, so index i matches pager position i.
     */
    private ArrayList indicatorButtons;
    List tourPages;

    /**
     * Set when a click starts skip or a provider sign-in; the failure paths reset it to false.
     */
    boolean signInInProgress;
    /**
     * Assigned only in OnAppSlidePageItemClicked, yet onClick, onActivityResult and both sign-in
     * methods call its progress-bar methods, so they rely on a page click having stored it first.
     */
    AppSlidePageFragment slidePageFragment;
    SignInProvider googlePlusSignIn;
    /**
     * Stays null until the first Facebook attempt; each attempt replaces it with a new provider.
     */
    SignInProvider facebookSignIn;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour);

        // Pages are loaded before initViews because initIndicator creates one dot per entry in
        // tourPages.
        loadTourPages();

        initViews();
        setupViewPager();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        initIndicator((LinearLayout) findViewById(R.id.swappingFooter));
    }

    private void loadTourPages() {
        tourPages = new ArrayList();

        Intent intent = getIntent();

        if (intent != null) {

            // When the extra is missing or holds any other value, the list stays empty, giving a
            // pager with no pages and a footer with no dots.
            if (intent.getIntExtra("REQUEST_SCREEN", -1) == BaseActivity.SCREEN_APP_TOUR) {

                tourPages.removeAll(tourPages);

                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour3,
                        R.string.tour_page_record_trips_title, R.string.tour_page_record_trips_description));
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour4,
                        R.string.tour_page_feedbacks_title, R.string.tour_page_feedbacks_description));
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour5,
                        R.string.tour_page_review_trips_title, R.string.tour_page_review_trips_description));
                // The sign-in page uses its own layout and passes -1 in place of the image and
                // both text resource ids.
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_sign_in, -1, -1, -1));
            } else if (intent.getIntExtra("REQUEST_SCREEN", -1) == BaseActivity.SCREEN_SIGN_IN) {

                tourPages.removeAll(tourPages);

                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_sign_in, -1, -1, -1));
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour3,
                        R.string.tour_page_record_trips_title, R.string.tour_page_record_trips_description));
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour4,
                        R.string.tour_page_feedbacks_title, R.string.tour_page_feedbacks_description));
                tourPages.add(new AppTourPage(R.layout.fragment_screen_slide_page_basic, R.drawable.tour5,
                        R.string.tour_page_review_trips_title, R.string.tour_page_review_trips_description));
            }
        }
    }

    private void setupViewPager() {
        // The adapter is initialised before it is handed to the pager.
        pagerAdapter = new TourPagerAdapter(getSupportFragmentManager(), tourPages);
        pagerAdapter.init();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
    }

    public void initIndicator(LinearLayout footer) {
        int dimension = Utilities.getSizeInDisplayDensity(this, indicatorSize);
        int pad = Utilities.getSizeInDisplayDensity(this, indicatorSpacing);

        indicatorButtons = new ArrayList();
        // Each dot gets a margin of pad on both sides, so adjacent dots sit 2*pad apart; with four
        // pages the footer holds four dots.
        for (int i = 0; i < tourPages.size(); i++) {
            Button btnStep = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimension, dimension);
            params.setMargins(pad, 0, pad, 0);

            footer.addView(btnStep, params);
            indicatorButtons.add(btnStep);
        }
        // Highlights the first dot, matching the pager's starting page.
        updateIndicator(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new provider is created on every start and disconnected in onStop, so each visible
        // period uses its own connection.
        googlePlusSignIn = new GooglePlusSignIn(this);
        // Initialize Google+ provider
        googlePlusSignIn.initialize();
    }

    @Override
    protected void onStop() {
        super.onStop();
        googlePlusSignIn.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks are needed here because facebookSignIn exists only after a Facebook attempt.
        if (googlePlusSignIn != null) {
            googlePlusSignIn.disconnect();
        }

        if (facebookSignIn != null) {
            facebookSignIn.disconnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        // Google+ sign-in
        if (requestCode == 0) {

            // A non-OK result ends the attempt and re-enables clicks; on RESULT_OK the provider is
            // initialised again unless it is already connecting.
            if (responseCode != RESULT_OK) {
                signInInProgress = false;
                slidePageFragment.hideProgressBar();
            } else {
                if (!googlePlusSignIn.isConnecting()) {
                    // Initialize Google+ provider
                    googlePlusSignIn.initialize();
                }
            }

        // Facebook sign-in
        } else if (requestCode != BaseActivity.SCREEN_PROFILE && requestCode == 64206) {

            // The result is passed to the active Facebook Session before the result code is
            // checked, so the session also sees cancelled or failed logins.
            Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);

            if (responseCode != RESULT_OK) {
                signInInProgress = false;
                slidePageFragment.hideProgressBar();
            }
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorButtons.size(); i++) {
            // Exactly the dot at position gets the selected background; all others are reset, so
            // calling this again clears the previous highlight.
            if (i == position) {
                ((Button) indicatorButtons.get(i)).setBackgroundResource(R.drawable.selected_round_cell_for_view_pager);
            } else {
                ((Button) indicatorButtons.get(i)).setBackgroundResource(R.drawable.default_round_cell_for_view_pager);
            }
        }
    }

    /*** VIEW CLICK LISTENER ***/
    @Override
    public void onClick(View view) {
        // This path checks connectivity for all three buttons, skip included; while an action is
        // pending, the click does nothing at all.
        if (NetworkHelper.IsInternetAvailable(this) && !signInInProgress) {
            signInInProgress = true;
            int viewId = view.getId();
            switch (viewId) {
                case R.id.btnSkip:
                    skipSignIn();
                    break;
                case R.id.btnGooglePlusSignIn:
                    signInWithGooglePlus();
                    break;
                case R.id.btnFacebookSignIn:
                    signInWithFacebook();
                    break;
            }
        } else if (!signInInProgress) {
            // Reached only when offline and idle, so the flag is already false here.
            Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
            signInInProgress = false;
            slidePageFragment.hideProgressBar();
        }
    }

    /*** CUSTOM PAGE CLICK LISTENER ***/
    @Override
    public void OnAppSlidePageItemClicked(AppSlidePageFragment slidePageFragment, View view) {
        // The fragment reference is refreshed before the guard, so even an ignored click updates
        // it.
        this.slidePageFragment = slidePageFragment;
        // No connectivity check here: the two sign-in methods check for themselves, and skip works
        // offline.
        if (!signInInProgress) {
            signInInProgress = true;
            int viewId = view.getId();
            switch (viewId) {
                case R.id.btnSkip:
                    skipSignIn();
                    break;
                case R.id.btnGooglePlusSignIn:
                    signInWithGooglePlus();
                    break;
                case R.id.btnFacebookSignIn:
                    signInWithFacebook();
                    break;
            }
        }
    }

    final void mergeUserAndOpenProfile(User providerUser, User user) {
        // With a non-null user, id, created-on date, email, token and goal always replace the
        // provider's values.
        if (user != null) {
            providerUser.setId(user.getId());
            providerUser.setCreatedOn(user.getCreatedOn());
            providerUser.setEmail(user.getEmail());
            providerUser.setToken(user.getToken());
            providerUser.setGoal(user.getGoal());

            // Provider emails and tokens are copied only when non-null, so a missing value in user
            // never erases one the provider returned.
            if (user.getFbEmail() != null)
                providerUser.setFbEmail(user.getFbEmail());
            if (user.getFbToken() != null)
                providerUser.setFbToken(user.getFbToken());
            if (user.getGPlusEmail() != null)
                providerUser.setGPlusEmail(user.getGPlusEmail());
            if (user.getGPlusToken() != null)
                providerUser.setGPlusToken(user.getGPlusToken());

            // A birth date less than 10000 ms old counts as unset and is taken from user; for
            // example, a value set 3000 ms ago gives 3000 < 10000 and is replaced. providerUser
            // must carry a non-null birth date on this path.
            if ((System.currentTimeMillis() - providerUser.getBirthDate().getTime()) < 10000)
                providerUser.setBirthDate(user.getBirthDate());
            // City and country are filled from user only when the provider left them null or
            // empty.
            if (providerUser.getCity() == null || providerUser.getCity().isEmpty())
                providerUser.setCity(user.getCity());
            if (providerUser.getCountry() == null || providerUser.getCountry().isEmpty())
                providerUser.setCountry(user.getCountry());
        }

        // With a null user, nothing is merged and providerUser is passed to the profile screen
        // unchanged.
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        profileIntent.putExtra("USER_ITEM", providerUser);
        profileIntent.putExtra("REQUEST_SCREEN", BaseActivity.SCREEN_PROFILE);
        // Share-trip parameters from this activity's intent are carried over to the next screen.
        Utilities.addIntentParametersForShareTrip(getIntent(), profileIntent);
        startActivityForResult(profileIntent, BaseActivity.SCREEN_PROFILE);
        finish();
    }

    final void openMainActivity() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // Like the profile path, this copies share-trip parameters before closing the sign-in
        // screen.
        Utilities.addIntentParametersForShareTrip(getIntent(), mainActivityIntent);
        startActivity(mainActivityIntent);
        finish();
    }

    private void signInWithGooglePlus() {
        // The check is repeated here because the page-click path reaches this method without any
        // connectivity check.
        if (!NetworkHelper.IsInternetAvailable(this)) {
            Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
            signInInProgress = false;
            slidePageFragment.hideProgressBar();
        } else {
            AnalyticsLogger.logEvent("Google Plus SignIn");
            slidePageFragment.showProgressBar();
            // When a connection is already under way, no new profile request is made, and the
            // progress bar stays visible.
            if (!googlePlusSignIn.isConnecting()) {
                googlePlusSignIn.getUserProfile(new GooglePlusProfileCallback(this));
            }
        }
    }

    private void signInWithFacebook() {
        if (!NetworkHelper.IsInternetAvailable(this)) {
            Toast.makeText(this, getString(R.string.message_turn_on_internet), Toast.LENGTH_LONG).show();
            signInInProgress = false;
            slidePageFragment.hideProgressBar();
        } else {
            AnalyticsLogger.logEvent("Facebook SignIn");
            slidePageFragment.showProgressBar();
            // A fresh provider is created and initialised before every profile request, replacing
            // any earlier one.
            facebookSignIn = new FacebookSignIn(this);
            facebookSignIn.initialize();
            facebookSignIn.getUserProfile(new FacebookProfileCallback(this));
        }
    }

    private void skipSignIn() {
        AnalyticsLogger.logEvent("Skipped SignIn");
        AppPreferences session = AppPreferences.getInstance(this);
        // Records the skip in preferences before leaving the screen.
        session.SetIsSignUpSkipped(true);

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity in the task forward instead of stacking
        // a new one; unlike openMainActivity, no share-trip parameters are added.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mainActivityIntent);
        finish();
    }

    private void authenticateUser(User pUser) {
        // A stored current user absorbs the provider's non-null emails and tokens; without one,
        // pUser becomes the current user with a creation date of now.
        AppPreferences sessionMgr = AppPreferences.getInstance(this);

        // Retrieving the local user
        User currentUser = sessionMgr.GetCurrentUser();

        // Checking if the local user already exist
        if (currentUser != null) {
            // Assigning user's provider information to current user
            if (pUser.getFbEmail() != null) {
                // Each provider field is copied only when present, so signing in with one provider
                // keeps the other provider's stored values.
                currentUser.setFbEmail(pUser.getFbEmail());
            }
            if (pUser.getFbToken() != null) {
                currentUser.setFbToken(pUser.getFbToken());
            }
            if (pUser.getGPlusEmail() != null) {
                currentUser.setGPlusEmail(pUser.getGPlusEmail());
            }
            if (pUser.getGPlusToken() != null) {
                currentUser.setGPlusToken(pUser.getGPlusToken());
            }
        } else {
            // Assigning the created on timestamp to user
            pUser.setCreatedOn(new Date());
            // Assigning user as the current user
            currentUser = pUser;
        }

        // Checking the connectivity
        if (!NetworkHelper.IsInternetAvailable(this)) {
            // Offline, the provider user goes to the profile screen unmerged, and the changes made
            // to currentUser above are not passed on.
            mergeUserAndOpenProfile(pUser, null);
        } else {
            // Getting instance of UserAuthenticator
            UserAuthenticator auth = UserAuthenticator.getInstance();

            // Setting the user id as default
            currentUser.setId(0L);
            // Authenticating the user at the server
            auth.AuthenticateUser(this, currentUser,
                    new AuthenticationCallback(this, pUser));
        }
    }

    final boolean isUserProfileComplete(User user) {
        // An empty first name passes this check; only a null first name, or a null or empty last
        // name, fails it.
        if (user == null || user.getFirstName() == null || user.getLastName() == null
                || user.getLastName().isEmpty()) {
            return false;
        }
        // Names alone are not enough: the birth date must also pass isValidBirthDate.
        return isValidBirthDate(user.getBirthDate());
    }

    private boolean isValidBirthDate(Date birthDate) {
        boolean isValid = false;
        // Checking for not null
        if (birthDate != null) {
            // Dates are compared as formatted strings, so two dates count as equal whenever
            // DateUtils formats them the same.
            String birthDateStr = DateUtils.getStringFromDate(birthDate);
            String currentDateStr = DateUtils.getStringFromDate(new Date());
            String defaultDateStr = DateUtils.getStringFromDate(new Date(0));
            // A birth date that formats like today or like the epoch (new Date(0)) counts as a
            // placeholder; for example, a birth date set to the current time matches
            // currentDateStr and is rejected.
            if (!birthDateStr.equals(currentDateStr)
                    && !birthDateStr.equals(defaultDateStr)) {
                isValid = true;
            }
        }
        return isValid;
    }

    final void syncUserData() {

        // Offline, the method returns without syncing or pushing anything.
        if (NetworkHelper.IsInternetAvailable(this)) {
            // Getting the instance of the session manager
            AppPreferences sessionMgr = AppPreferences.getInstance(this);

            // Getting instance of UserDataSyncer
            UserDataSyncer userDataSyncer = UserDataSyncer.getInstance();
            // Syncing the user data
            userDataSyncer.syncData(this);

            // Checking if the user profile is updated locally
            if (sessionMgr.IsUserProfileUpdatedLocally()) {
                // A locally edited profile is pushed using the stored current user, with null
                // passed for the third argument.
                UserProfileUpdater userProfileUpdater = UserProfileUpdater.getInstance();
                userProfileUpdater.updateUserProfile(sessionMgr.GetCurrentUser(), this, null);
            }
        }
    }
}
