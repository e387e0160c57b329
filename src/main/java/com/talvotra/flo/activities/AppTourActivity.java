/*
 * Runs the onboarding tour: a ViewPager of tour pages, a row of round indicator buttons, an
 * optional skip button, and sign-up and sign-in actions on the connect pages. The launching intent
 * decides which pages are built and whether skip is shown. initTourPages fills tourPages,
 * bindViews makes one indicator per page, and setUpPager hands the same list to
 * AppTourPagerAdapter. Sign-up and sign-in are started for results with request codes 20 and 21,
 * and RESULT_OK from either one opens MainActivity and closes the tour. Each resume also requests
 * app settings when the last sync is more than a day old.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvotra.flo.R;
import com.talvotra.flo.adapters.AppTourPagerAdapter;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.fragments.GetConnectedSlidePageFragment;
import com.talvotra.flo.models.AppTourPage;
import com.talvotra.flo.models.SignUpPage;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * App tour screen, showing the tour pages in a view pager with page
 * indicators and options to sign up or sign in.
 */
public class AppTourActivity extends BaseActivity implements
        View.OnClickListener, GetConnectedSlidePageFragment.PageItemClickListener {
    // view pager
    private ViewPager pager;

    // fragment list
    private List<AppTourPage> tourPages;

    // local data
    private final int pageIndicatorSize = 10;
    /**
     * Space on each side of every indicator, before density conversion. With 8 on each side, two
     * neighbouring indicators are 16 units apart.
     */
    private final int pageIndicatorMargin = 8;

    // page indicators
    private ArrayList<Button> pageIndicators;

    // whether tour should show skip button
    private boolean skipEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tour);

        // Order matters. initTourPages fills tourPages and skipEnabled, bindViews makes one
        // indicator per page and sets skip visibility, and setUpPager needs both the pager and
        // the pages.
        initTourPages();

        bindViews();

        setUpPager();

        // Report screen opening.
        eventOpenScreen();

        // Logging of screen been opened.
        UserActivityLogger.putUserActivityEvent(this, 1012);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the sign-up request and 21 the login request, matching launchSignUp and
        // launchLogIn. Any other result code, such as a cancel, leaves the tour showing.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                launchDashboard();
            }

        } else if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                launchDashboard();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, so coming back to the tour after more than a day
        // triggers a settings request.
        refreshAppSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Performing actions to init UI elements and handlers.
     */
    private void bindViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        addPageIndicators((LinearLayout) findViewById(
                R.id.swappingFooter));

        Button skip = (Button) findViewById(R.id.btnSkip);
        if (skip != null) {
            // Skip is visible unless the intent set IS_SKIP_OPTION_ENABLED to false. A layout
            // without the button is tolerated.
            skip.setVisibility(skipEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Performing actions to unpack arguments from Bundle and setup initial UI
     * elements data.
     */
    private void initTourPages() {
        tourPages = new ArrayList<>();

        // With no intent, tourPages stays empty and skipEnabled keeps its default of false.
        Intent intent = getIntent();
        if (intent != null) {
            int defValue = -1;

            // REQUEST_SCREEN defaults to -1, so a missing extra matches neither branch and the
            // tour has no pages.
            int intValue = intent.getIntExtra("REQUEST_SCREEN",
                                           defValue);
            // The same IS_SKIP_OPTION_ENABLED flag is passed to the sign-up pages here and read
            // again below for skipEnabled. Both reads default to true.
            boolean booleanValue = intent.getBooleanExtra(
                    "IS_SKIP_OPTION_ENABLED", true);

            // Screen 6 builds six pages: a welcome sign-up page, four basic pages, and a closing
            // ready sign-up page.
            if (intValue == 6) {
                tourPages.removeAll(tourPages);
                tourPages
                        .add(new SignUpPage(
                                R.layout.fragment_screen_slide_page_get_connected,
                                R.drawable.tour3,
                                R.string.tour_page_welcome_title,
                                R.string.tour_page_welcome_description,
                                booleanValue));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour3,
                        R.string.tour_page_record_trips_title,
                        R.string.tour_page_record_trips_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour4,
                        R.string.tour_page_feedbacks_title,
                        R.string.tour_page_feedbacks_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour5,
                        R.string.tour_page_review_trips_title,
                        R.string.tour_page_review_trips_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour6,
                        R.string.tour_page_gps_title,
                        R.string.tour_page_gps_subtitle));
                tourPages.add(new SignUpPage(
                        R.layout.fragment_screen_slide_page_get_connected,
                        R.drawable.tour3,
                        R.string.tour_page_ready_title,
                        R.string.tour_page_ready_description, booleanValue));

            } else if (intValue == 7
                    || intValue == 12) {
                // Screens 7 and 12 get the same first five pages as screen 6 but no closing ready
                // page, so they show five indicators.
                tourPages.removeAll(tourPages);
                tourPages
                        .add(new SignUpPage(
                                R.layout.fragment_screen_slide_page_get_connected,
                                R.drawable.tour3,
                                R.string.tour_page_welcome_title,
                                R.string.tour_page_welcome_description,
                                booleanValue));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour3,
                        R.string.tour_page_record_trips_title,
                        R.string.tour_page_record_trips_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour4,
                        R.string.tour_page_feedbacks_title,
                        R.string.tour_page_feedbacks_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour5,
                        R.string.tour_page_review_trips_title,
                        R.string.tour_page_review_trips_description));
                tourPages.add(new AppTourPage(
                        R.layout.fragment_screen_slide_page_basic,
                        R.drawable.tour6,
                        R.string.tour_page_gps_title,
                        R.string.tour_page_gps_subtitle));
            }
            skipEnabled = (intent.getBooleanExtra(
                    "IS_SKIP_OPTION_ENABLED", true));
        }
    }

    /**
     * Sets up ViewPager by providing data source and click listener for page
     * changes.
     */
    private void setUpPager() {
        // The adapter gets the same tourPages list that sized the indicators, so page positions
        // and indicator indices line up.
        AppTourPagerAdapter adapter = new AppTourPagerAdapter(this,
                getFragmentManager(), tourPages);
        adapter.init();

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new AppTourPageListener(this));
    }

    /**
     * Add page navigation indicators.
     *
     * @param indicatorsContainer - the linear layout containing the
     *            indicators
     */
    void addPageIndicators(final LinearLayout indicatorsContainer) {
        // Both constants go through Utilities.getSizeInDisplayDensity before being used as pixel
        // sizes in the LayoutParams below.
        int size = Utilities.getSizeInDisplayDensity(AppTourActivity.this,
                pageIndicatorSize);
        int margin = Utilities.getSizeInDisplayDensity(AppTourActivity.this,
                pageIndicatorMargin);
        pageIndicators = new ArrayList<>();
        // One indicator per tour page, so indicators and pages stay index-aligned for
        // selectPageIndicator.
        for (int pageCount = 0; pageCount < tourPages
                .size(); pageCount++) {
            Button pageIndicator = new Button(AppTourActivity.this);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    size, size);
            // Margins are horizontal only: each indicator gets margin on its left and right and
            // none above or below.
            buttonParams.setMargins(margin, 0, margin, 0);
            indicatorsContainer.addView(pageIndicator, buttonParams);
            pageIndicators.add(pageIndicator);
        }
        // The first indicator starts selected, matching the ViewPager's initial page 0. With no
        // pages the loop adds nothing and this call changes nothing.
        selectPageIndicator(0);
    }

    /**
     * Marks the currently selected page indicator.
     *
     * @param selectedIndex - the 0-based index of the selected page
     */
    void selectPageIndicator(final int selectedIndex) {
        // Every indicator is reset on each call, so at most one is highlighted. An index outside 0
        // to size-1, such as -1, leaves all of them in the default look.
        for (int pageCount = 0; pageCount < pageIndicators.size(); pageCount++) {
            if (pageCount == selectedIndex) {
                pageIndicators.get(pageCount).setBackgroundResource(
                        R.drawable.selected_round_cell_for_view_pager);
            } else {
                pageIndicators.get(pageCount).setBackgroundResource(
                        R.drawable.default_round_cell_for_view_pager);
            }
        }
    }

    @Override
    public void pageItemClicked(GetConnectedSlidePageFragment pageContainer, View itemClicked) {
        // Only the sign-up and sign-in buttons react; any other clicked id is ignored.
        switch (itemClicked.getId()) {
            case R.id.btnSignUp:
                launchSignUp();
                break;
            case R.id.btnSignIn:
                launchLogIn();
                break;
        }
    }

    /**
     * Requests the app settings if the last sync is more than a day old.
     */
    private void refreshAppSettings() {
        long lastSettingsSyncTime = AppPreferences.getInstance(this).GetLastAppSettingSyncDate();
        long d = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. If the last sync was 90,000,000 ms ago,
        // settings are requested; at 80,000,000 ms nothing happens. A stored time of 0 would make
        // the difference the whole current epoch time and also trigger a request.
        if (d - lastSettingsSyncTime > 24 * 60 * 60 * 1000) {
            UserServiceHelper userServiceHelper = UserServiceHelper
                    .getInstance();
            userServiceHelper.getAppSettings(this);
        }

    }

    /**
     * Start signup activity.
     */
    private void launchSignUp() {

        Log.d("WASTE", "launchSignUp");
        Intent launchSignUpActivity = new Intent(AppTourActivity.this,
                SignUpActivity.class);
        // Request code 20 lets onActivityResult tell a finished sign-up from a finished login.
        startActivityForResult(launchSignUpActivity,
                20);
    }

    /**
     * Start login activity.
     */
    private void launchLogIn() {

        Log.d("WASTE", "launchLoginIn");
        Intent launchLoginActivity = new Intent(AppTourActivity.this,
                LoginActivity.class);
        startActivityForResult(launchLoginActivity,
                21);
    }

    /**
     * Launches the dashboard and closes the tour.
     */
    private void launchDashboard() {
        Log.d("WASTE", "launchDashboard");
        Intent launchDashboardActivity = new Intent(this,
                MainActivity.class);
        // Share-trip parameters from the intent that launched the tour are copied onto the
        // dashboard intent, so they reach MainActivity.
        Utilities.addIntentParametersForShareTrip(getIntent(), launchDashboardActivity);
        startActivity(launchDashboardActivity);
        // finish removes the tour from the back stack, so back from the dashboard does not return
        // to it.
        finish();
    }
}
