/*
 * Runs the main dashboard. onCreate binds the views, registers two local broadcast receivers and
 * starts device registration, purchase sync and token upload. onPostCreate and onResume then fill
 * the score widgets, week summary and today's figures from TripServiceHelper, and asynchronous
 * results arrive through listener objects that are given this activity. Starting a drive or
 * opening a trip launches another activity with request code 1, and handleActivityResult turns
 * what comes back into a trip overview, a new drive or a forced dashboard refresh.
 */
package com.talvotra.flo.activities;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.fragments.ScoreWidgetFragmentBase;
import com.talvotra.flo.fragments.ScoreWidgetLargeFragment;
import com.talvotra.flo.fragments.ScoreWidgetThinFragment;
import com.talvotra.flo.fragments.WeekSummaryFragmentNew;
import com.talvotra.flo.models.DayTripStatistics;
import com.talvotra.flo.models.Order;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.WeeklyTripStatistics;
import com.talvotra.flo.trips.ApplicationServiceHelper;
import com.talvotra.flo.trips.BaseLocationHelper;
import com.talvotra.flo.trips.FcmTokenUploader;
import com.talvotra.flo.trips.PlayServicesLocationTracker;
import com.talvotra.flo.trips.PurchaseManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.UserServiceHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity
        extends BaseActivity
        implements ScoreWidgetFragmentBase.OnScoreWidgetClickListener, WeekSummaryFragmentNew.DayClickedListener

{
    /**
     * Set as the last step of onCreate and cleared in onDestroy only if it still points to this
     * object, so a newer MainActivity that has already replaced it keeps its entry.
     */
    public static MainActivity instance;
    com.talvotra.flo.commonhelpers.DistanceFormatter unitFormatter;
    /**
     * Latest finished trip, null until it is assigned outside these methods. While it is null, a
     * tap on the last-trip widget does nothing and showTodayStatistics shows score 0 against
     * goalPerTrip.
     */
    Trip lastTrip;
    com.talvotra.flo.services.UpdatePrompt locationService;
    /**
     * Set to true by checkAppUpdate before it requests version info, so further calls start no
     * second request while it stays true.
     */
    boolean updateChecking;
    private TextView tripAverageSpeedView;
    private TextView tripDurationView;
    private TextView tripDistanceView;
    private TextView goalView;
    private TextView tripSpeedSubtitleView;
    private TextView tripDistanceSubtitleView;

    private AlertDialog autoRecordDialog;
    /**
     * Read from AppPreferences in onResume and refreshDashboard. It is still 0 when initViews
     * gives the widgets their first scores.
     */
    private int goalPerTrip;
    /**
     * Listens for the local FINISHED_WITH_RESULT broadcast. It is registered in registerReceivers
     * and removed in onDestroy.
     */
    private final BroadcastReceiver tripResultReceiver = new com.talvotra.flo.activities.ActivityResultReceiver(this);
    /**
     * Listens for the local REQUEST_SCREEN_REFRESH broadcast and has the same lifetime as
     * tripResultReceiver.
     */
    private final BroadcastReceiver screenRefreshReceiver = new com.talvotra.flo.activities.MainTripUpdateReceiver(this);
    /**
     * True between onResume and onPause. handleActivityResult acts on unknown request codes only
     * while it is true.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews runs, because that method looks up every
        // view this class uses later.
        setContentView(R.layout.activity_main_new);
        initViews();
        // The receivers are registered before syncData and uploadFcmToken start, so any local
        // broadcast sent while those run already has a listener.
        registerDeviceIfNeeded();
        registerReceivers();

        // The launch intent goes through the same filter as later intents: only one carrying both
        // INTENT_ACTION and TRIP_ITEM reaches the base class.
        onNewIntent(getIntent());
        eventOpenScreen();

        syncData();
        uploadFcmToken();

        com.talvotra.flo.commonhelpers.UserActivityLogger.putUserActivityEvent(this, 999);
        loadOrders();
        // Published last, after the views and receivers exist.
        instance = this;


    }

    @Override
    protected void onStart() {
        super.onStart();
        com.talvotra.flo.commonhelpers.AnalyticsLogger.logEvent(getString(R.string.dashboard_activity_title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Each resume re-checks the user upgrade, the daily settings refresh and the app version,
        // then redraws the day average and may show the auto-record prompt.
        upgradeUserIfRequired();
        refreshAppSettings();
        checkAppUpdate();

        FragmentManager fragmentManager = this.getFragmentManager();

        updateDayAverage(fragmentManager);
        showAutoRecordDialog();
        com.talvotra.flo.commonhelpers.UserActivityLogger.putUserActivityEvent(this, 1000);

        // update score goal
        com.talvotra.flo.commonhelpers.AppPreferences settings = com.talvotra.flo.commonhelpers.AppPreferences.getInstance(this);
        goalPerTrip = settings.getGoalPerTrip();
        goalView.setText(String.format(Locale.US, "%d", goalPerTrip));
    }

    @Override
    protected void onPause() {
        hideProgressBar();
        super.onPause();
        // Cleared after the base pause, so handleActivityResult ignores unknown request codes from
        // now until the next onResume.
        this.resumed = false;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
    }

    @Override
    protected void onDestroy() {
        // These receivers are registered in registerReceivers from onCreate, so they are removed here to
        // match that lifetime.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.tripResultReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.screenRefreshReceiver);
        // A dialog still showing when the activity is destroyed is dismissed here so it is not
        // left attached to a window that is going away.
        if (autoRecordDialog != null && autoRecordDialog.isShowing()) {
            autoRecordDialog.dismiss();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once onCreate has set up the views and receivers, so the dashboard has targets to
        // fill.
        refreshDashboardForCurrentUser();
    }

    private void refreshDashboardForCurrentUser() {
        // A signed-in user gets the figures already at hand (forceRefresh false). With no current
        // user, the week statistics are requested with forceRefresh true.
        if (com.talvotra.flo.commonhelpers.AppPreferences.getInstance(this).GetCurrentUser() != null) {
            refreshDashboard(false);
        } else {
            refreshDashboard(true);
        }
    }

    private void registerDeviceIfNeeded() {
        // register device if not registered
        if (com.talvotra.flo.commonhelpers.AppPreferences.getInstance(this).getRegisteredDeviceId() == null) {
            com.talvotra.flo.trips.AuthenticationServiceHelper.getInstance().registerDevice(this);
        }
    }

    private void registerReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(this.tripResultReceiver, new IntentFilter("FINISHED_WITH_RESULT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.screenRefreshReceiver, new IntentFilter("REQUEST_SCREEN_REFRESH"));
    }

    private void initViews() {
        this.locationService = new com.talvotra.flo.services.UpdatePrompt(this);
        this.tripAverageSpeedView = (TextView) findViewById(R.id.txtTripAverageSpeed);
        this.tripDistanceView = (TextView) findViewById(R.id.txtTripDistance);
        this.tripDurationView = (TextView) findViewById(R.id.txtTripDuration);
        this.goalView = (TextView) findViewById(R.id.txtGoal);
        this.tripSpeedSubtitleView = (TextView) findViewById(R.id.txtTripSpeedSubTittle);
        this.tripDistanceSubtitleView = (TextView) findViewById(R.id.txtTripDistanceSubTittle);

        LinearLayout topLayout = (LinearLayout) findViewById(R.id.rlCenterContainer);
        FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.bottomContainer);

        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.dashboard_white_bg, topLayout);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.dashboard_bottom_bg, bottomLayout);

        this.unitFormatter = new com.talvotra.flo.commonhelpers.DistanceFormatter(this);
        // The unit labels are read from unitFormatter, so the formatter has to be created first.
        updateUnitLabels();

        // initialize fragments
        FragmentManager fragmentManager = this.getFragmentManager();
        // goalPerTrip is still 0 at this point, so both widgets start at score 0 with goal 0 until
        // onResume and refreshDashboard supply real values.
        com.talvotra.flo.fragments.ScoreWidgetThinFragment lastTripScoreFragment = (ScoreWidgetThinFragment) fragmentManager.findFragmentById(R.id.fragmentLastTripScore);
        if (lastTripScoreFragment != null) {
            lastTripScoreFragment.SetScore(0, goalPerTrip, getString(R.string.last_trip_subtitle));
            lastTripScoreFragment.SetClickListener(this);
        }
        com.talvotra.flo.fragments.ScoreWidgetLargeFragment dayAverageFragment = (ScoreWidgetLargeFragment) fragmentManager.findFragmentById(R.id.fragmentDayAverageScore);
        if (dayAverageFragment != null) {
            // size the widget to its view height
            fitScoreWidgetToHeight(dayAverageFragment);
            dayAverageFragment.SetScore(0, goalPerTrip, getString(R.string.today_subtitle));
        }
    }

    final void updateUnitLabels() {
        tripDistanceSubtitleView.setText(unitFormatter.getDistanceUnit());
        tripSpeedSubtitleView.setText(unitFormatter.getSpeedUnit());
    }

    // region Inflate Top Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees the item first. Only an item it does not handle is checked for the
        // drive option, and true is returned either way.
        if (!super.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.drive_option:
                    // Event 1013 is logged only when the tap begins a new trip, not when it
                    // returns to one already recording.
                    if (!SaveDriveApplication.tripActive) {
                        com.talvotra.flo.commonhelpers.UserActivityLogger.putUserActivityEvent(this, 1013);
                    }
                    startDrive();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    //endregion

    @Override
    public void onDayClicked(Date clickedDate) {
        showProgressBar();
        // The progress bar spans only the startActivity call, which returns without waiting for
        // AllTripsActivity.
        openDayTrips(clickedDate);
        hideProgressBar();
    }

    @Override
    public void onClicked(ScoreWidgetFragmentBase senderFragment) {
        // Whichever widget sent the click, the last trip's overview opens, and only when lastTrip
        // is set.
        if (this.lastTrip != null) {
            openTripOverview(this.lastTrip);
        }
    }

    private void openDayTrips(Date date) {
        Intent intent = new Intent(this, AllTripsActivity.class);
        // The date travels as epoch milliseconds under SELECTED_DATE.
        intent.putExtra("SELECTED_DATE", date.getTime());
        startActivity(intent);
    }

    private void openTripOverview(Trip tripItem) {
        showProgressBar();

        Intent detailsIntent = new Intent(this, TripOverviewActivity.class);
        detailsIntent.putExtra("TRIP_ITEM", tripItem);
        // REQUEST_SCREEN 1 is sent from here, while handleActivityResult sends 4 for a freshly
        // finished trip.
        detailsIntent.putExtra("REQUEST_SCREEN", 1);
        // pass the share-trip parameters on and clear them from this activity's intent
        com.talvotra.flo.commonhelpers.Utilities.addIntentParametersForShareTrip(getIntent(), detailsIntent);
        com.talvotra.flo.commonhelpers.Utilities.removeIntentParametersForShareTrip(getIntent());
        // Request code 1 routes any returned trip through case 1 of handleActivityResult.
        startActivityForResult(detailsIntent, 1);
        hideProgressBar();
    }

    private void startDrive() {
        // Any snoozed drive is cancelled first. NewDriveActivity then opens whether or not a trip
        // was already recording, so a tap during an active trip just returns to it.
        this.cancelSnoozedDrive();
        this.showProgressBar();

        // start recording unless a trip is already active
        if (!SaveDriveApplication.tripActive) {
            com.talvotra.flo.trips.TripServiceHelper.getInstance().startRecordingTrip(this.getApplicationContext());
        }

        Intent intent = new Intent(this, NewDriveActivity.class);

        intent.putExtra("INTENT_ACTION", "ACTION_START_DRIVE");

        // Started with request code 1, so a finished trip it returns is handled the same way as
        // one from openTripOverview.
        this.startActivityForResult(intent, 1);

        hideProgressBar();
    }

    /**
     * Reloads the goal, the week summary and the latest trip. GetCurrentWeekStatistics returns
     * whatever statistics it has now, which are shown at once, and it also receives a
     * WeeklyStatisticsListener for later results; forceRefresh is passed straight through. The
     * latest trip is read locally and delivered to TripFetchListener. The progress bar shown here
     * is not hidden in this method.
     */
    void refreshDashboard(boolean forceRefresh) {
        this.showProgressBar();

        // update score goal
        com.talvotra.flo.commonhelpers.AppPreferences settings = com.talvotra.flo.commonhelpers.AppPreferences.getInstance(this);
        goalPerTrip = settings.getGoalPerTrip();
        goalView.setText(String.valueOf(goalPerTrip));

        FragmentManager fragmentManager = this.getFragmentManager();
        WeekSummaryFragmentNew weekSummaryFragment = (WeekSummaryFragmentNew) fragmentManager.findFragmentById(R.id.fragmentWeekSumary);
        if (weekSummaryFragment != null) {
            // The listener is set again on every refresh. If the fragment is missing, both the
            // listener and the immediate statistics are skipped.
            weekSummaryFragment.SetDayClickedListener(this);
        }
        TripServiceHelper tripServiceHelper = com.talvotra.flo.trips.TripServiceHelper.getInstance();
        WeeklyTripStatistics statistics = tripServiceHelper.GetCurrentWeekStatistics(this, forceRefresh,
                new WeeklyStatisticsListener(this, weekSummaryFragment, fragmentManager, tripServiceHelper));
        if (weekSummaryFragment != null) {
            weekSummaryFragment.showWeekStatistics(statistics);
        }
        TripFetchListener tripFetchListener = new TripFetchListener(this, fragmentManager);
        tripServiceHelper.GetLatestTripLocal(this, tripFetchListener);
    }

    /**
     * Takes today's average from TripServiceHelper and the trip count from the local day
     * statistics, using 0 when those are null. With average 0 and count 0 the centre text turns
     * dark blue; an average of 0 with trips recorded keeps the default colour.
     */
    void updateDayAverage(FragmentManager fragmentManager) {
        TripServiceHelper tripService = com.talvotra.flo.trips.TripServiceHelper.getInstance();
        int averageForDay = tripService.GetDayAverage(this, new Date());
        com.talvotra.flo.fragments.ScoreWidgetLargeFragment dayAverageFragment = (ScoreWidgetLargeFragment) fragmentManager.findFragmentById(R.id.fragmentDayAverageScore);
        DayTripStatistics statistics = tripService.GetCurrentDayStatisticsLocal(this, false);
        int tripCount = 0;
        if (statistics != null) {
            tripCount = statistics.getTotalTrips();
        }
        if (dayAverageFragment != null) {
            // size the widget to its view height
            fitScoreWidgetToHeight(dayAverageFragment);
            dayAverageFragment.SetScore(averageForDay, goalPerTrip, getString(R.string.today_subtitle));
            if (averageForDay == 0 && tripCount == 0) {
                // no trip yet, change color to highlight user
                dayAverageFragment.setCenterTextColor(getResources().getColor(R.color.color_dark_blue));
            }
        }
    }

    /**
     * Makes the widget square from the height of its view, so a view 240 px high gives 240 x 240.
     * If the view is null, or its height is still 0 before layout, the size is left unchanged.
     */
    private void fitScoreWidgetToHeight(ScoreWidgetLargeFragment dayAverageFragment) {
        View parent = dayAverageFragment.getView();
        if (parent != null) {
            int size = parent.getHeight();
            if (size > 0) {
                dayAverageFragment.SetLayoutSize(size, size);
            }
        }
    }

    /**
     * Handles results from all the activity called from this class
     * @return true if there was no result data, otherwise false
     */
    final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return true;
        }
        // Code 1 is the request code that startDrive and openTripOverview use.
        switch (requestCode) {
            case 1:
                // Only a successful result carrying TRIP_ITEM counts; otherwise case 1 does
                // nothing, not even a refresh. In the foreground, the trip overview opens with
                // REQUEST_SCREEN 4 and any SHOW_SMALL_TRIP_NOTIFICATION value is copied over. In
                // the background, a sign-up reminder is launched instead. In both cases the
                // dashboard is then refreshed with forceRefresh true.
                if (resultCode == RESULT_OK && data.hasExtra("TRIP_ITEM")) {
                    final Trip trip = data.getParcelableExtra("TRIP_ITEM");
                    if (isInForeground()) {

                        Log.d("SCORE", "=====activityFinishedWithResult======");
                        Intent detailsIntent = new Intent(this, TripOverviewActivity.class);
                        detailsIntent.putExtra("TRIP_ITEM", trip);
                        detailsIntent.putExtra("REQUEST_SCREEN", 4);
                        if (data.hasExtra("SHOW_SMALL_TRIP_NOTIFICATION")) {
                            detailsIntent.putExtra("SHOW_SMALL_TRIP_NOTIFICATION", data.getIntExtra("SHOW_SMALL_TRIP_NOTIFICATION", 0));
                        }
                        startActivity(detailsIntent);
                    } else {
                        com.talvotra.flo.commonhelpers.SignUpReminderManager.getSingleTon(this).launchSignUpReminder(this, com.talvotra.flo.commonhelpers.Utilities.isAppForeground(this));
                    }
                    // refresh score when new trip is done
                    refreshDashboard(true);
                }
                break;
            case 2:
                String intentAction = data.getStringExtra("INTENT_ACTION");
                // INTENT_ACTION is compared ignoring case, so any casing of ACTION_START_DRIVE
                // starts a drive.
                if (intentAction != null && intentAction.equalsIgnoreCase("ACTION_START_DRIVE")) {
                    startDrive();
                }
                break;
            case 3:
                // Code 3 always forces a full refresh, whatever the result code.
                refreshDashboard(true);
                break;
            default:
                if (this.resumed) {
                    intentAction = data.getStringExtra("INTENT_ACTION");
                    if (intentAction != null && intentAction.equalsIgnoreCase("ACTION_START_DRIVE")) {
                        startDrive();
                    }
                }
                break;
        }
        // Any non-null data gives false, whether or not a branch acted on it.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // pass the intent on only when it carries an action and a trip
        String tripsSpotIntentAction = intent.getStringExtra("INTENT_ACTION");
        if (tripsSpotIntentAction != null && intent.hasExtra("TRIP_ITEM")) {
            super.onNewIntent(intent);
        }
    }

    final void loadLatestTrip() {
        com.talvotra.flo.trips.TripServiceHelper tripManager = com.talvotra.flo.trips.TripServiceHelper.getInstance();
        // The latest trip is delivered to LatestTripFetchListener, which holds this activity.
        tripManager.GetLatestTrip(this, new LatestTripFetchListener(this));
    }

    /**
     * Fills today's summary from the local day statistics. Without statistics, time, distance and
     * speed show 0. Without lastTrip, the widget shows score 0 against goalPerTrip; otherwise it
     * shows the trip's own score and goal. Average speed goes through unitFormatter.getDistance
     * and is printed with no decimals, so 47.6 shows as 48, and Locale.US keeps the digits and
     * separator fixed.
     */
    final void showTodayStatistics() {
        float distanceTravelled = 0F;
        long drivingTime = 0;
        float averageSpeed = 0F;
        int score = 0;
        int goal = goalPerTrip;
        TripServiceHelper tripService = TripServiceHelper.getInstance();
        DayTripStatistics statistics = tripService.GetCurrentDayStatisticsLocal(this, false);
        FragmentManager fragmentManager = this.getFragmentManager();
        ScoreWidgetThinFragment lastTripScoreFragment = (ScoreWidgetThinFragment) fragmentManager.findFragmentById(R.id.fragmentLastTripScore);
        if (statistics != null) {
            drivingTime = statistics.getMinutesInCar();
            distanceTravelled = statistics.getTotalKMsTravelled();
            averageSpeed = unitFormatter.getDistance(statistics.getAverageSpeed());
        }
        if (lastTrip != null) {
            score = lastTrip.getTripScore();
            goal = lastTrip.getGoal();
        }
        if (lastTripScoreFragment != null) {
            lastTripScoreFragment.SetScore(score, goal, getString(R.string.last_trip_subtitle));
        }
        tripDurationView.setText(String.format(Locale.US, "%d", drivingTime));
        tripDistanceView.setText(unitFormatter.getDistanceString(distanceTravelled));
        tripAverageSpeedView.setText(String.format(Locale.US, "%.0f", averageSpeed));
    }

    final void cancelSnoozeNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 102, if it is still shown.
        notificationManager.cancel(102);
    }

    private void refreshAppSettings() {
        final AppPreferences settings = AppPreferences.getInstance(this);
        // refresh app settings when the last sync is more than a day old
        if ((System.currentTimeMillis() - settings.GetLastAppSettingSyncDate()) > 86400000L) {
            UserServiceHelper updateService =  UserServiceHelper.getInstance();
            updateService.getAppSettings(this);
            fetchCurrentLocation();
        }
    }

    private void fetchCurrentLocation() {
        // Asks the Play Services tracker for one current location and hands it to
        // SunriseTimesListener.
        SunriseTimesListener locationListener = new SunriseTimesListener(this);
        PlayServicesLocationTracker locationTracker = BaseLocationHelper.GetInstance(
                PlayServicesLocationTracker.class,
                this);
        locationTracker.getCurrentLocation(locationListener);
    }

    public void checkAppUpdate() {
        // if update check already in progress, do not start it again
        if (!isFinishing() && !updateChecking) {
            updateChecking = true;
            ApplicationServiceHelper updateHelper = ApplicationServiceHelper.getInstance();
            updateHelper.getVersionInfo(this, new VersionInfoListener(this));
        }
    }

    private void upgradeUserIfRequired() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        if (appPreferences.isUpgradeUserRequired()) {
            UserServiceHelper userServiceHelper = UserServiceHelper.getInstance();
            userServiceHelper.upgradeUser(this);
        }
    }

    private void showAutoRecordDialog() {
        // A new dialog is built only when the prompt is due and none is showing, so repeated
        // resumes do not stack dialogs. Back and outside taps cannot cancel it; the yes button
        // goes to SettingsDialogClickListener and the no button to MainDismissListener.
        if (shouldShowAutoRecordPrompt() && (autoRecordDialog == null || !autoRecordDialog.isShowing())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.auto_record_off_notification_title);
            builder.setMessage(R.string.auto_record_off_notification_message);
            builder.setCancelable(false);
            autoRecordDialog = builder.create();
            autoRecordDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.auto_record_yes), new SettingsDialogClickListener(this));
            autoRecordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.auto_record_no), new MainDismissListener(this));
            autoRecordDialog.show();
        }
    }

    /**
     * True only when auto-recording is off, an off date is stored, its year is after 1970, and now
     * is later than that date plus 15 days. For example, auto-record switched off on the 1st of a
     * month prompts from just after the same time on the 16th.
     */
    private boolean shouldShowAutoRecordPrompt() {
        AppPreferences settings = AppPreferences.getInstance(this);
        if (!settings.isAutoRecordTrips()) {
            long autoRecordOffDate = settings.getAutoRecordOffDate();
            if (autoRecordOffDate > 0L) {
                Calendar autoRecordOffCal = Calendar.getInstance();
                autoRecordOffCal.setTimeInMillis(autoRecordOffDate);
                Calendar currentCal = Calendar.getInstance();
                if (autoRecordOffCal.get(Calendar.YEAR) > 1970) {
                    autoRecordOffCal.add(Calendar.DAY_OF_YEAR, 15);
                    if (currentCal.after(autoRecordOffCal)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void syncData() {
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        // The outcome of the purchase sync is reported to WeekSummaryRefreshListener.
        purchaseManager.sync(this, new WeekSummaryRefreshListener(this));
    }

    private void uploadFcmToken() {
        FcmTokenUploader fcmTokenUploader = FcmTokenUploader.getInstance();
        fcmTokenUploader.uploadFCMToken(this);
    }

    private void loadOrders() {

        OrderTable orderTable = new OrderTable(this);
        List<Order> orders = orderTable.getAll(null, null);

        if (orders != null) {
            for (Order order : orders) {
                // Handle your created orders here
            }
        }
    }


}
