/*
 * Runs the screen shown during a drive. It binds to an already running DriveService without
 * creating it, copies the service's totals, segments, score, GPS mode and pause state into the
 * views on each resume, and then follows live updates through the CombinedDrivingListener
 * callbacks and the reset-countdown button. Colouring works in two layers: applyNightModeTheme
 * picks day or night styles and stores the neutral action bar drawable in actionBarDrawable, the
 * good, neutral and bad event styles then override it, and resetDisplay or a resume puts it back.
 * Two java.util.Timers, one for trip duration and one for the auto-pause countdown, are each
 * created only while their field is null and are cancelled on destroy or release. Dialogs are kept
 * in fields so each can be dismissed before a replacement is shown and again when the activity is
 * destroyed.
 */
package com.talvotra.flo.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.application.SaveDriveApplication.PauseState;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.EnumTypes.AutoOnOffMode;
import com.talvotra.flo.commonhelpers.EnumTypes.GpsMode;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.analysis.CombinedDrivingListener;
import com.talvotra.flo.analysis.DriveEventType;
import com.talvotra.flo.analysis.DrivingEvent;
import com.talvotra.flo.analysis.MiniSegment;
import com.talvotra.flo.analysis.SegmentTracker;
import com.talvotra.flo.fragments.DuringDriveBarChartFragment;
import com.talvotra.flo.fragments.TripAttributeFragmentDark;
import com.talvotra.flo.trips.ActivityRecognitionHelper;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.models.TimeSpan;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.UserCar;
import com.talvotra.flo.services.DriveService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener for the reset-countdown button and CombinedDrivingListener for
 * the drive callbacks further down (onEventOccured, onSegmentCompleted, the GPS and pause
 * callbacks).
 */
public class NewDriveActivity extends BaseActivity implements View.OnClickListener,
        CombinedDrivingListener {

    /**
     * Null until the service connection supplies it. refreshFromDriveService,
     * onOptionsItemSelected, onNewIntent and stopCurrentTrip check it first, but
     * updateForegroundTime, getCarDisplayName and the segment, mini-segment and event callbacks
     * call it directly, so they rely on it being set.
     */
    DriveService driveService;

    private TextView autoPauseSubtitleText;

    LinearLayout drivingWheelContainer;

    private LinearLayout eventContainer, debugContainer, separator, gpsContainerSeparator;

    private FrameLayout gpsDisabledContainer;

    private LinearLayout gpsConnectionLostContainer;

    private LinearLayout manualPausedContainer;

    private LinearLayout autoPausedContainer;

    private ImageView carHandleImage, gpsDisabledImage, gpsConnectionLostImage,
            manualPausedImage, autoPausedImage, scoreBlockBgImage;

    private TextView currentLocationText, timeDifferenceText, bearingText,
            debugText, carHandleSubtext, foregroundTimeText, scoreText0,
            scoreText1, scoreText2, segmentsCountText;

    private TextView eventText0, eventText1, eventText2;

    private TextView elapsedMinutesText, elapsedHoursText, elapsedHoursUnitText;

    private TextView gpsDisabledTitle, gpsDisabledSubTitle, gpsConnLostTitle,
            gpsConnLostSubTitle, tripPausedText, autoPausedTitle, carNameText;

    private TextView gpsAccuracyText;
    private ProgressBar gpsProgressBar;
    Drawable progressDrawable;

    private Button resetCountdownButton;

    private LinearLayout bottomBackground;

    private DuringDriveBarChartFragment barChartFragment;

    private TripAttributeFragmentDark distanceFragment, speedFragment;

    private MenuItem doneMenuItem, pauseMenuItem, speakerMenuItem, debugMenuItem;

    private SimpleDateFormat dateFormat;

    /**
     * eventMessages backs the on-screen debug text and is trimmed to at most 50 entries after each
     * append; eventLog receives a timestamped copy of every debug message.
     */
    private ArrayList<String> eventMessages, eventLog;

    /**
     * Static, so the value is shared by every instance of this activity. loadPreferences fills it
     * from the stored preference, enableSound and disableSound flip it and save it back, and both
     * isSpeakerOptionShown and updateMenuIcons read it.
     */
    public static boolean soundEnabled;

    private AppPreferences userPreferences;

    private DistanceFormatter distanceFormatter;

    private AlertDialog gpsDisabledDialog = null;

    private AlertDialog gpsBatterySavingDialog = null;

    private Date pauseStartDate = new Date();

    /**
     * Day text colour for the event lines; the white colour is used in night mode and the
     * during-event colour while a good, neutral or bad style is showing.
     */
    private int eventTextDefaultBlackColor;
    private int eventTextDefaultWhiteColor;
    private int eventTextDuringEventColor;

    private int segmentNoColor;


    private int nightTextColor;
    private int dayTextColor;

    /**
     * The three coloured drawables are fixed once in initViews; actionBarDrawable holds the
     * current neutral bar, chosen by applyNightModeTheme, which resetDisplay, showResumeState and
     * onDriveResume put back after a coloured style.
     */
    private Drawable greenActionBarDrawable;
    private Drawable redActionBarDrawable;
    private Drawable yellowActionBarDrawable;
    private Drawable actionBarDrawable;

    /**
     * Resource ids rather than drawables, because setBackground hands them to
     * settings.loadBackgroundImageWithNoPlaceholder for the event container.
     */
    private int blackBgResId;
    private int whiteBgResId;
    private int greenBgResId;
    private int redBgResId;
    private int yellowBgResId;

    /**
     * Set to tripDurationSeconds each time a good, neutral or bad style is applied, so it records
     * the trip second at which the last coloured style began.
     */
    int segmentScoreState;
    /**
     * Last non-zero hour count written by updateElapsedTime; starts at 0 and is compared with each
     * new hour value to decide when to reveal the hour views.
     */
    private long elapsedHours;
    private ActionBar actionBar;
    /**
     * Cached result of isNightModeActive, refreshed only by applyNightModeTheme;
     * applyThemeBackground and the neutral feedback branch read this copy.
     */
    private boolean isNightMode = false;


    /**
     * Intent that is used to bind the local service
     */
    private Intent driveServiceIntent;

    /**
     * Flag indicating whether we have called bind on the service.
     */
    private boolean isServiceBound;

    private ArrayList<TripSegment> segments;
    private TextView[] scoreTexts;

    /**
     * Timer for the duration of the trip
     */
    private Timer tripTimer;
    private TimerTask tripTimerTask;

    private Timer pauseTimer;
    private TimerTask pauseTimerTask;

    public final int timeoutSeconds = 360;

    /**
     * The timer service state
     */
    int timerState;

    Trip trip;

    /**
     * Last total duration received from the service, in seconds; the event styles copy it into
     * segmentScoreState.
     */
    int tripDurationSeconds;
    /**
     * onBreakRecommended builds a dialog only while this is null, so repeated break callbacks do
     * not stack dialogs; onDestroy dismisses it.
     */
    AlertDialog breakDialog = null;

    /**
     * Built with a reference to this activity; package-private so other classes in the package can
     * post to it.
     */
    final Handler handler = new DriveHandler(this);

    /**
     * The same instance must be passed to bindService and to unbindService, so it is created once
     * per activity.
     */
    private ServiceConnection serviceConnection = new DriveServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every id that initViews looks up, or the casts and later calls
        // fail.
        if (Utilities.isScreenSizeSmall(this)) {
            setContentView(R.layout.drive_activity_for_small_screen);
        } else {
            setContentView(R.layout.drive_activity);
        }

        // initFields creates distanceFormatter and the lists, and initViews finds the fragments
        // and views; both must run before the lines below that use them.
        initFields();
        initViews();

        actionBar = getActionBar();
        // A title made only of spaces keeps title display enabled while no title text is visible.
        actionBar.setTitle("          ");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Loads userPreferences, which onStart (through isNightModeActive) and onCreateOptionsMenu
        // (through isSpeakerOptionShown) read later.
        loadPreferences();
        // The keep-screen-on flag added here is cleared again in onDestroy.
        keepScreenAwake();
        setUpBarChart();
        useMediaVolumeControl();
        // Runs after initFields, which creates distanceFormatter, and after initViews, which
        // finds the fragment.
        distanceFragment.updateData(R.drawable.distance, "0", distanceFormatter.getDistanceUnit(), getString(R.string.total_distance_subtitle));
        // Starts the speed tile at zero until the first real speed arrives.
        updateSpeed(0f);
        eventOpenScreen();

    }


    /**
     * Creates the collections and helpers that the rest of the activity appends to; dateFormat
     * uses Locale.US so eventLog timestamps do not depend on the device language.
     */
    private void initFields() {
        eventMessages = new ArrayList<String>();
        eventLog = new ArrayList<String>();
        segments = new ArrayList<TripSegment>();
        dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss.SSS", Locale.US);
        distanceFormatter = new DistanceFormatter(this);
    }

    /**
     * Binding happens before super.onStart and before the launch intent is handled; if
     * driveService is still null at that point, onNewIntent cannot forward the intent to the
     * service.
     */
    @Override
    protected void onStart() {

        bindDriveService();
        super.onStart();

        // Treats the launch intent the same way as a later one; the intent must carry an
        // INTENT_ACTION extra, because onNewIntent calls equalsIgnoreCase on it.
        onNewIntent(getIntent());
        // Must precede resetDisplay, since applyThemeBackground reads isNightMode and
        // actionBarDrawable, which this call sets.
        applyNightModeTheme();
        resetDisplay();

    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgressBar();
    }

    /**
     * Repaints from the service's current state whenever the screen returns; if the service is not
     * yet connected, the refresh does nothing.
     */
    @Override
    protected void onResume() {

        super.onResume();
        refreshFromDriveService();

    }

    /**
     * Clears the service's listener first so the service stops calling back into a destroyed
     * activity. Unlike unbindDriveService, this only unbinds and does not stop the service, so
     * leaving the screen leaves the drive running. Timers are cancelled so their ticks stop, and
     * any open dialogs are dismissed.
     */
    @Override
    protected void onDestroy() {
        if (driveService != null) {
            driveService.setEventListener(null, null);
        }

        if (isServiceBound) {
            getApplicationContext().unbindService(serviceConnection);
            isServiceBound = false;
        }

        cancelTripTimer();
        cancelPauseTimer();

        if (gpsDisabledDialog != null) {
            gpsDisabledDialog.dismiss();
        }

        if (gpsBatterySavingDialog != null) {
            gpsBatterySavingDialog.dismiss();
        }

        if (breakDialog != null) {
            breakDialog.dismiss();
        }

        hideProgressBar();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }

    /**
     * Pulls every piece of state from the service in one pass: duration (which also starts the
     * trip timer), foreground time, segments, distance, score, current trip, GPS mode, pause
     * state, recent events and car name. If the service is null, nothing changes.
     */
    final void refreshFromDriveService() {
        // refresh the screen from the state of the drive service
        if (driveService != null) {
            updateTripDuration(driveService.getTotalDurationSeconds());
            updateForegroundTime();

            segments = driveService.getSegments();
            if (segments != null) {
                updateSegmentCount(segments.size());
                // The list is copied into an array for the bar chart; an empty list is skipped
                // inside updatePlot.
                updatePlot(segments.toArray(new TripSegment[segments.size()]));
            }
            updateDistance(driveService.getTotalMetersTravelled());
            updateScoreDigits(driveService.getSegmentScore());
            trip = driveService.getCurrentTrip();
            handleGpsMode(driveService.getGPSMode());
            // Reads the application-wide static pause state rather than asking the service.
            handlePauseState(SaveDriveApplication.pauseState);
            showEvents(driveService.getLatestEvents());
            carNameText.setText(getCarDisplayName());
        }
    }

    final void updateForegroundTime() {
        foregroundTimeText.setText("Drive mode active: " + formatMinutesSeconds(driveService.getTripInForegroundSeconds()));
    }

    /**
     * Minutes are not wrapped at 60: 125 gives "02:05" and 3725 gives "62:05".
     */
    private String formatMinutesSeconds(int elapsedSeconds) {
        int minutes = (elapsedSeconds / 60);
        int seconds = elapsedSeconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * Walks the array from last to first, writing each message into eventText0 and then shifting.
     * For [A, B, C], the final result is eventText1 = A, eventText2 = B and an empty eventText0,
     * with C pushed off. The shift happens even when showEventMessage writes nothing.
     */
    private void showEvents(DrivingEvent[] events) {

        if (events != null) {
            for (int i = events.length - 1; i >= 0; i--) {
                showEventMessage(events[i].level, events[i].score);
                shiftEventTexts();
            }
        }

    }

    /**
     * Only the user and service pauses change the screen; every other state falls to the default
     * case and leaves the display as it is.
     */
    private void handlePauseState(PauseState pauseState) {
        switch (pauseState) {
            case PAUSED_BY_USER:
                onManualDrivePause();
                break;
            case PAUSED_BY_SERVICE:
                onAutoDrivePause();
                break;
            default:
                break;
        }
    }

    /**
     * Any mode other than GPS off or battery saving, including null, counts as GPS being back and
     * runs restoreAfterGpsResume.
     */
    private void handleGpsMode(GpsMode gpsMode) {
        if (gpsMode == GpsMode.TYPE_GPS_OFF) {
            onGPSDisabled();
        } else if (gpsMode == GpsMode.TYPE_GPS_ON_BATTERY_SAVING) {
            onGPSBatterySaving();
        } else {
            restoreAfterGpsResume();
        }
    }

    /**
     * The intent is built once and reused, so stopService in unbindDriveService targets the same
     * component. isServiceBound keeps bindService's return value, and both unbind paths check it.
     */
    private void bindDriveService() {
        if (driveServiceIntent == null) {
            driveServiceIntent = new Intent(getApplicationContext(),
                    DriveService.class);
        }
        isServiceBound = getApplicationContext().bindService(
                driveServiceIntent, serviceConnection, 0); //flag = 0 will not create the service, this will only bind to the service if it exists.
    }

    // Unbind to the service
    private void unbindDriveService() {
        logDebug("Drive Service: unbindDriveService");

        if (isServiceBound) {
            getApplicationContext().unbindService(serviceConnection);
            stopService(driveServiceIntent);
            isServiceBound = false;
        }
    }

    /**
     * Must run after setContentView. Some views are looked up inside their containers rather than
     * on the whole window, and all containers first get the white day backgrounds;
     * applyNightModeTheme in onStart replaces these when night mode is on.
     */
    private void initViews() {

        drivingWheelContainer = (LinearLayout) findViewById(R.id.llDrivingWheelContainer);
        gpsDisabledContainer = (FrameLayout) findViewById(R.id.llGPSDisabledContainer);
        gpsConnectionLostContainer = (LinearLayout) findViewById(R.id.llGPSConnectionLost);
        manualPausedContainer = (LinearLayout) findViewById(R.id.llManualDrivePaused);
        autoPausedContainer = (LinearLayout) findViewById(R.id.llAutoDrivePaused);
        bottomBackground = (LinearLayout) findViewById(R.id.llBottomDriveBG);
        carHandleSubtext = (TextView) findViewById(R.id.txtCarHandleSubtext);
        gpsDisabledTitle = (TextView) findViewById(R.id.txtGPSDisabledTitle);
        gpsDisabledSubTitle = (TextView) findViewById(R.id.txtGPSDisabledSubTitle);
        gpsConnLostTitle = (TextView) findViewById(R.id.txtGPSConnLostTitle);
        gpsConnLostSubTitle = (TextView) findViewById(R.id.txtGPSConnLostSubTitle);
        tripPausedText = (TextView) findViewById(R.id.txtTripPausedText);
        autoPausedTitle = (TextView) findViewById(R.id.txtAutoDrivePausedTitle);
        autoPauseSubtitleText = (TextView) findViewById(R.id.txtAutoDrivePausedSubTitle);
        resetCountdownButton = (Button) findViewById(R.id.btnResetCountdown);
        resetCountdownButton.setOnClickListener(this);

        separator = (LinearLayout) bottomBackground.findViewById(R.id.ivSeparator);
        gpsContainerSeparator = (LinearLayout) bottomBackground.findViewById(R.id.ivGPSContainerSeparator);
        carHandleImage = (ImageView) drivingWheelContainer.findViewById(R.id.ivCarHandle);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely);
        carHandleImage.startAnimation(anim);

        manualPausedImage = (ImageView) manualPausedContainer.findViewById(R.id.ivDrivePausedManual);
        autoPausedImage = (ImageView) autoPausedContainer.findViewById(R.id.ivDrivePausedAuto);
        gpsDisabledImage = (ImageView) gpsDisabledContainer.findViewById(R.id.ivGPSDisabled);
        gpsConnectionLostImage = (ImageView) gpsConnectionLostContainer.findViewById(R.id.ivGPSConnectionLost);

        currentLocationText = (TextView) findViewById(R.id.txtCurrentlocation);
        FragmentManager fragmentManager = getFragmentManager();
        distanceFragment = (TripAttributeFragmentDark) fragmentManager.findFragmentById(R.id.tdfDistance);
        speedFragment = (TripAttributeFragmentDark) fragmentManager.findFragmentById(R.id.fragmentSpeed);
        timeDifferenceText = (TextView) findViewById(R.id.txtTimeDifference);
        bearingText = (TextView) findViewById(R.id.txtBearing);
        debugContainer = (LinearLayout) findViewById(R.id.llDebugInformation);
        debugText = (TextView) findViewById(R.id.txtDebugInformation);

        segmentsCountText = (TextView) findViewById(R.id.txtSegmentsCount);

        scoreText0 = (TextView) findViewById(R.id.txtScore0);
        scoreText1 = (TextView) findViewById(R.id.txtScore1);
        scoreText2 = (TextView) findViewById(R.id.txtScore2);

        // Order matters: updateScoreDigits writes the hundreds, tens and ones digit into index 0,
        // 1 and 2.
        scoreTexts = new TextView[]{scoreText0, scoreText1, scoreText2};

        eventText0 = (TextView) findViewById(R.id.txtEvent0);
        eventText1 = (TextView) findViewById(R.id.txtEvent1);
        eventText2 = (TextView) findViewById(R.id.txtEvent2);

        foregroundTimeText = (TextView) findViewById(R.id.txtTripInForegroundSeconds);
        elapsedMinutesText = (TextView) findViewById(R.id.txtTimeElapsedMinutes);
        elapsedHoursText = (TextView) findViewById(R.id.txtTimeElapsedHours);
        elapsedHoursUnitText = (TextView) findViewById(R.id.txtTimeElapsedHoursUnit);
        eventContainer = (LinearLayout) findViewById(R.id.llEventContainer);
        scoreBlockBgImage = (ImageView) findViewById(R.id.ivScoreBlockBG);

        // Colours and drawables are resolved once here and reused by the style methods, instead of
        // being looked up on every event.
        Resources resources = getResources();
        eventTextDefaultBlackColor = resources.getColor(R.color.eventtext_default_black);
        eventTextDefaultWhiteColor = resources.getColor(R.color.eventtext_default_white);
        eventTextDuringEventColor = resources.getColor(R.color.eventtext_during_event);
        greenActionBarDrawable = resources.getDrawable(R.drawable.green_action_bar);
        redActionBarDrawable = resources.getDrawable(R.drawable.red_action_bar);
        yellowActionBarDrawable = resources.getDrawable(R.drawable.yellow_action_bar);
        whiteBgResId = R.drawable.white_bg_driving_scoring;
        blackBgResId = R.drawable.black_bg_driving_scoring;
        greenBgResId = R.drawable.green_bg;
        redBgResId = R.drawable.red_bg;
        yellowBgResId = R.drawable.yellow_bg;

        nightTextColor = resources.getColor(R.color.drive_containers_text_color_nightMode);
        dayTextColor = resources.getColor(R.color.drive_containers_text_color_default);
        segmentNoColor = resources.getColor(R.color.segment_no_color_default);

        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, eventContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, drivingWheelContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, gpsDisabledContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, gpsConnectionLostContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, manualPausedContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.white_bg_driving_scoring, autoPausedContainer);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.bottom_bg_drive, bottomBackground);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.barchart_separator_for_drive_screen_bg, separator);
        settings.loadBackgroundImageWithNoPlaceholder(R.drawable.barchart_separator_for_drive_screen_bg, gpsContainerSeparator);
        gpsAccuracyText = (TextView) findViewById(R.id.currentGPSAccuracy);
        gpsProgressBar = (ProgressBar) findViewById(R.id.GPSProgressBar);
        progressDrawable = getResources().getDrawable(R.drawable.custom_progress_bar);
        gpsProgressBar.setProgressDrawable(progressDrawable);
        carNameText = (TextView) findViewById(R.id.carName);
    }

    /**
     * The chart fragment may be absent from the inflated layout, so it is null-checked here and in
     * updatePlot.
     */
    private void setUpBarChart() {

        barChartFragment = (DuringDriveBarChartFragment) getFragmentManager().findFragmentById(R.id.fragmentBarchartDuringDrive);
        if (barChartFragment != null) {
            barChartFragment.initBarChart();
        }
    }

    /**
     * Skips empty arrays and any update made while the activity is not in the foreground.
     */
    private void updatePlot(TripSegment[] lastSegment) {
        if (isInForeground()) {
            if (barChartFragment != null && lastSegment.length > 0) {
                barChartFragment.updatePlot(lastSegment);
            }
        }
    }

    /**
     * Shows one more than the count it is given: with a list of 2 segments the text reads 3. The
     * null check is on the segments field, not on the argument.
     */
    private void updateSegmentCount(int segmentCount) {
        if (isInForeground()) {
            if (segments != null) {
                segmentsCountText.setText(String.format(Locale.US, "%d", segmentCount + 1));
            }
        }
    }

    /**
     * Converts metres to kilometres with DistanceFormatter.getDistanceInKMS, then lets the
     * formatter render the number and unit; skipped when not in the foreground.
     */
    private void updateDistance(float distanceMeters) {

        if (isInForeground()) {
            String distance = distanceFormatter.getDistanceString(DistanceFormatter.getDistanceInKMS(distanceMeters));
            distanceFragment.updateData(R.drawable.distance, distance, distanceFormatter.getDistanceUnit(), getString(R.string.total_distance_subtitle));
        }

    }

    /**
     * The raw speed goes through distanceFormatter.getSpeed for the user's unit and is then
     * rounded to a whole number by formatSpeed; unlike distance, this update is not limited to the
     * foreground.
     */
    void updateSpeed(float speed) {

        speedFragment.updateData(R.drawable.averagespeed, formatSpeed(distanceFormatter.getSpeed(speed)), distanceFormatter.getSpeedUnit(), getString(R.string.current_speed_subtitle));

    }

    private void useMediaVolumeControl() {
        // Use the media volume by default
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Whether the speaker option is shown in the menu.
     */
    private Boolean isSpeakerOptionShown() {
        // The speaker item is hidden only when sound is on and the preferred sound mode equals 4;
        // every other combination shows it.
        if (NewDriveActivity.soundEnabled && userPreferences.GetUserPreferredSoundMode() == 4) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Caches the menu items for updateMenuIcons, disablePauseMenuItem and the pause and debug
     * handlers, which all null-check them because they are unset until this runs. Reapplying
     * isMenuFlagged keeps the light or dark icon set after invalidateOptionsMenu rebuilds the
     * menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drive, menu);

        speakerMenuItem = menu.findItem(R.id.speaker_option);
        doneMenuItem = menu.findItem(R.id.done_option);
        pauseMenuItem = menu.findItem(R.id.pause_option);
        debugMenuItem = menu.findItem(R.id.debug_option);
        speakerMenuItem.setVisible(isSpeakerOptionShown());
        debugMenuItem.setVisible(false);
        updateMenuIcons(isMenuFlagged);
        return true;
    }

    /**
     * True while the light icon set for a coloured event style is showing; only updateMenuIcons
     * writes it, and only once the menu exists.
     */
    boolean isMenuFlagged;

    /**
     * Every non-null item, handled here or not, is still passed to super, and super's result is
     * returned; a null item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
                case R.id.done_option:
                    stopCurrentTrip();
                    break;
                case R.id.speaker_option:
                    if (driveService != null) {
                        driveService.toggleAudio();
                    }
                    break;
                case R.id.pause_option:

                    // The activity code logged depends on the pause state before the toggle, so it
                    // is chosen before togglePauseResume runs.
                    if (SaveDriveApplication.IsDrivePaused()) {
                        UserActivityLogger.putUserActivityEvent(this, 1018);
                    } else {
                        UserActivityLogger.putUserActivityEvent(this, 1017);
                    }

                    if (driveService != null) {
                        driveService.togglePauseResume();
                    }
                    break;
                case R.id.debug_option:
                    toggleDebugInfo();
                    break;
                default:
                    break;
            }
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }
        return onOptionsItemSelected;
    }

    /**
     * Flips the local sound flag and the saved preference; the speaker menu item instead calls
     * driveService.toggleAudio.
     */
    public void toggleAudio() {
        if (soundEnabled) {
            disableSound();
        } else {
            enableSound();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnResetCountdown:
                updateAutoPauseCountdown();
                break;

        }
    }

    /**
     * Resets the helper's timer and re-reads its state at once, so the countdown text shows the
     * restarted value right away instead of waiting for the next tick.
     */
    void updateAutoPauseCountdown() {

        // User pressed the button to restart the timer. We will restart it.
        ActivityRecognitionHelper helper = ActivityRecognitionHelper.getInstance(this);
        helper.ResetTimer();

        // Now I need to update the count down text view for this activity
        timerState = helper.GetTimerState();
        updateAutoPauseCountdownText();

    }

    /**
     * Saves the new flag and redraws the icons while keeping the current light or dark set.
     */
    private void enableSound() {
        soundEnabled = true;
        userPreferences.SetIsSoundEnabled(true);
        updateMenuIcons(isMenuFlagged);

    }

    private void disableSound() {
        soundEnabled = false;
        userPreferences.SetIsSoundEnabled(false);
        updateMenuIcons(isMenuFlagged);
    }

    /**
     * finish leads to onDestroy, which unbinds but does not stop the service.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Hides the driving-wheel panel and shows the message on every foreground event, but recolours
     * the screen only when live feedback is enabled. Preferences are re-read each time, so a
     * changed setting applies to the next event. Event types not listed in the switch change the
     * message only.
     */
    private void handleLiveFeedback(DriveEventType level, int score) {
        if (isInForeground()) {
            drivingWheelContainer.setVisibility(View.GONE);
            showEventMessage(level, score);
            userPreferences = AppPreferences.getInstance(this);
            if (userPreferences.isLiveFeedbackEnabled()) {
                switch (level) {
                    case mediumconstantspeed:
                    case normalbreaking:
                    case normalcornering:
                    case normalaccel:
                    case segmentcompleted:
                    case distancecompleted:
                        // Refreshes night mode first so the neutral action bar stored for later
                        // restores matches the current day or night state.
                        applyNightModeTheme();
                        int neutralResId = (isNightMode) ? R.drawable.black_action_bar : R.drawable.action_bar_bg_driving_scoring;
                        actionBarDrawable = getResources().getDrawable(neutralResId);
                        applyNeutralEventStyle();
                        break;

                    case easyaccel:
                    case easybraking:
                    case easycornering:
                    case slowconstantspeed:
                        applyGoodEventStyle();
                        break;

                    case hardaccel:
                    case hardbreaking:
                    case hardcornering:
                    case highconstantspeed:
                    case nonstopdrivinglevel1:
                    case nonstopdrivinglevel2:
                    case nonstopdrivinglevel3:
                        applyBadEventStyle();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Drops events whose message resource is missing or unknown. A positive score gets an explicit
     * plus, so 5 gives "text +5" and -3 gives "text -3". At zero, only segmentcompleted writes
     * anything: its string is used as a format pattern filled with segments.size() + 1. Any other
     * zero-score event leaves eventText0 as it was.
     */
    private void showEventMessage(DriveEventType level, int score) {
        if (isInForeground()) {
            int postiveFeedbackResId = Utilities.GetEventMessageResourceId(level.getValue());
            if ((postiveFeedbackResId <= 0) || (postiveFeedbackResId == R.string.event_unknown)) {
                return;
            }
            if (score > 0) {
                eventText0.setText(String.format(Locale.US, "%s +%d", getString(postiveFeedbackResId), score));
            } else if (score < 0) {
                eventText0.setText(String.format(Locale.US, "%s %d", getString(postiveFeedbackResId), score));
            } else if (level == DriveEventType.segmentcompleted) {
                eventText0.setText(String.format(Locale.US, getString(postiveFeedbackResId), segments.size() + 1));

            }
        }

    }

    /**
     * The good, neutral and bad styles take the same steps and differ only in the green, yellow or
     * red drawables. Each one switches the menu to light icons, which sets isMenuFlagged, and
     * stamps segmentScoreState.
     */
    private void applyGoodEventStyle() {
        if (isInForeground()) {
            setBackground(greenActionBarDrawable, greenBgResId);
            setTextColors(eventTextDuringEventColor);
            settings.loadSourceImageWithNoPlaceholder(R.drawable.score_block_dark_bg, scoreBlockBgImage);
            segmentsCountText.setTextColor(segmentNoColor);
            updateMenuIcons(true);
            segmentScoreState = tripDurationSeconds;
        }

    }

    private void applyNeutralEventStyle() {
        if (isInForeground()) {
            setBackground(yellowActionBarDrawable, yellowBgResId);
            setTextColors(eventTextDuringEventColor);
            settings.loadSourceImageWithNoPlaceholder(R.drawable.score_block_dark_bg, scoreBlockBgImage);
            segmentsCountText.setTextColor(segmentNoColor);
            updateMenuIcons(true);
            segmentScoreState = tripDurationSeconds;
        }
    }

    private void applyBadEventStyle() {
        if (isInForeground()) {
            segmentScoreState = tripDurationSeconds;
            setBackground(redActionBarDrawable, redBgResId);
            setTextColors(eventTextDuringEventColor);
            settings.loadSourceImageWithNoPlaceholder(R.drawable.score_block_dark_bg, scoreBlockBgImage);
            segmentsCountText.setTextColor(segmentNoColor);
            updateMenuIcons(true);
        }
    }

    /**
     * In automatic mode, night is any time before sunrise or after sunset, which covers the hours
     * around midnight. Otherwise only the TYPE_ON value means night, and any other stored value
     * means day.
     */
    private boolean isNightModeActive() {

        int nightMode = userPreferences.GetUserPreferredNightMode();

        if (nightMode == AutoOnOffMode.TYPE_AUTO.getValue()) {
            // determine if we are in the right interval (Between Sunset and Sunrise)
            boolean beforeSunrise = DateUtils.currentTimeIsBeforeSunrise(userPreferences.getSunriseTime());
            boolean afterSunset = DateUtils.currentTimeIsAfterSunset(userPreferences.getSunsetTime());

            return (beforeSunrise || afterSunset);

        } else return nightMode == AutoOnOffMode.TYPE_ON.getValue();
    }

    /**
     * If a coloured style was showing, its message is shifted down first; resetDisplay then
     * restores the theme and dark icons, and the pause item is switched to its resume title and
     * icon.
     */
    private void showResumeState() {
        if (isMenuFlagged) {
            shiftEventTexts();
        }
        resetDisplay();
        if (pauseMenuItem != null) {
            pauseMenuItem.setTitle(R.string.resume_button);
            pauseMenuItem.setIcon(R.drawable.resume_dark);
        }

        actionBar.setBackgroundDrawable(actionBarDrawable);
    }

    private void showManualPause() {
        showResumeState();
        manualPausedContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the timer state and auto-stop interval before starting the tick timer, so the first
     * immediate tick already has values to show; startPauseTimer does nothing if a countdown is
     * already running.
     */
    private void showAutoPause() {

        showResumeState();
        ActivityRecognitionHelper helper = ActivityRecognitionHelper.getInstance(this);

        // The idea is to increment a counter every second, then update the text view accordingly
        timerState = helper.GetTimerState();

        userPreferences = AppPreferences.getInstance(this);
        autoStopInterval = userPreferences.GetAutoStopDriveInterval();

        startPauseTimer();
        autoPausedContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the screen from any coloured event style to the day or night look, restores the dark
     * icons and empties the GPS accuracy bar.
     */
    final void resetDisplay() {

        applyThemeBackground();

        updateMenuIcons(false);
        gpsProgressBar.setProgress(0);
    }

    /**
     * Relies on isNightMode and actionBarDrawable from the latest applyNightModeTheme call.
     */
    private void applyThemeBackground() {
        if (isNightMode) {
            setBackground(actionBarDrawable, blackBgResId);
            setTextColors(eventTextDefaultWhiteColor);
            settings.loadSourceImageWithNoPlaceholder(R.drawable.score_block_light_gray_bg, scoreBlockBgImage);
            segmentsCountText.setTextColor(getResources().getColor(R.color.segment_no_color_nightMode));

        } else {
            setBackground(actionBarDrawable, whiteBgResId);
            setTextColors(eventTextDefaultBlackColor);
            settings.loadSourceImageWithNoPlaceholder(R.drawable.score_block_dark_bg, scoreBlockBgImage);
            segmentsCountText.setTextColor(segmentNoColor);
        }
    }

    /**
     * Read from preferences in showAutoPause and treated as seconds when timerState is subtracted
     * from it.
     */
    private float autoStopInterval;

    /**
     * Remaining seconds are interval minus timer state, truncated to a long. With 300 and 75 the
     * result is 225, which shows 3:45 mins; 42 shows 42 sec. Minutes are taken modulo 60, so 3725
     * shows 2:05. A negative remainder such as -5 gives 0 minutes and -5 seconds, which matches
     * neither branch and leaves the text unchanged.
     */
    final void updateAutoPauseCountdownText() {
        if (isInForeground()) {
            long elapsedSeconds = (long) (autoStopInterval - timerState);

            // Now I need to break in minutes to seps.
            long minutes = TimeUnit.SECONDS.toMinutes(elapsedSeconds) - (TimeUnit.SECONDS.toHours(elapsedSeconds) * 60);
            long seconds = TimeUnit.SECONDS.toSeconds(elapsedSeconds) - (TimeUnit.SECONDS.toMinutes(elapsedSeconds) * 60);

            /**
             * This below updates the remaining time on the screen
             */
            StringBuilder stringBuilder = new StringBuilder();

            if (minutes > 0) {
                stringBuilder.append(getString(R.string.auto_drive_paused_subtitle_text)).append(" ").append(String.format(Locale.US, "%d:%02d mins...", minutes, seconds));
                autoPauseSubtitleText.setText(stringBuilder.toString());
                return;
            }

            if (seconds >= 0) {
                stringBuilder.append(getString(R.string.auto_drive_paused_subtitle_text)).append(" ").append(String.format(Locale.US, "%02d sec...", seconds));
                autoPauseSubtitleText.setText(stringBuilder.toString());
            }
        }

    }

    /**
     * Three-line scroll: the oldest line in eventText2 is dropped and eventText0 is emptied for
     * the next message.
     */
    final void shiftEventTexts() {
        eventText2.setText(eventText1.getText());
        eventText1.setText(eventText0.getText());
        eventText0.setText("");
    }


    /**
     * The INTENT_ACTION extra is compared without regard to case. A delete action asks for
     * confirmation, a finish action stops the trip, and anything else is forwarded to the service
     * only when it is bound.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("NewDriveActivity", "onNewIntent - " + intent);
        String action = intent.getStringExtra("INTENT_ACTION");
        if (action.equalsIgnoreCase("ACTION_DELETE")) {
            showDeleteConfirmation();
        } else if (action.equalsIgnoreCase("ACTION_FINISH_TRIP")) {
            stopCurrentTrip();
        } else if (driveService != null) {
            driveService.handleIntent(intent);
        }

    }


    /**
     * The trip argument is not used; completion only releases the timers and service and then
     * closes the screen.
     */
    public void onTripCompleted(Trip trip) {

        finishAndCleanup();

    }

    /**
     * Reads the accuracy in metres from the bundle; a missing key reads as 0. The text is the
     * number followed by the metres suffix, and the bar uses the value scaled by
     * percentageFromAccuracy.
     */
    public void onGPSAccuracy(Bundle bundle) {

        gpsAccuracyText.setText(String.valueOf(bundle.getInt("GPS_ACCURACY_KEY") + getResources().getString(R.string.gps_accuracy_meters)));
        gpsProgressBar.setProgress((int) percentageFromAccuracy(bundle.getInt("GPS_ACCURACY_KEY")));
    }

    /**
     * Splits accuracy into three bands, each filling up to a third of the bar. At 100 m or more
     * the bar is 0. Otherwise the distance below the band's upper bound (100, 30 or 15) is
     * measured against the band width (70, 15 or 10), divided by 3 and offset by 0, 33.3 or 66.6.
     * For example, 20 m passes 10 and 15 to Utilities.getPercentage and then adds 33.3.
     */
    private float percentageFromAccuracy(int accuracy) {

        float percentage;

        if (accuracy >= 100) {
            percentage = 0;
        } else if (accuracy > 30) {
            //between GOOD and BAD
            percentage = (Utilities.getPercentage((100 - accuracy), 70)) / 3;
        } else if (accuracy > 15) {
            //between EXCELLENT and GOOD
            percentage = ((Utilities.getPercentage((30 - accuracy), 15)) / 3) + 33.3f;
        } else {
            //between PERFECT and EXCELLENT
            percentage = ((Utilities.getPercentage((15 - accuracy), 10)) / 3) + 66.6f;
        }

        return percentage;
    }

    private void finishAndCleanup() {
        releaseResources();
        finish();
    }

    /**
     * Finishes with RESULT_CANCELED and an empty intent, whereas finishAndCleanup sets no result.
     */
    final void finishWithCancelResult() {
        releaseResources();
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Timers go first, so no tick runs against the service after it is unbound and stopped.
     */
    private void releaseResources() {
        cancelTripTimer();
        cancelPauseTimer();
        unbindDriveService();
    }

    /**
     * Foreground only; the action bar and event container are null-checked separately.
     */
    private void setBackground(Drawable bgDrawable, int bgResId) {
        if (isInForeground()) {
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(bgDrawable);
            }
            if (eventContainer != null) {
                settings.loadBackgroundImageWithNoPlaceholder(bgResId, eventContainer);
            }
        }
    }

    private void setTextColors(int color) {
        if (isInForeground()) {
            foregroundTimeText.setTextColor(color);
            eventText0.setTextColor(color);
            eventText1.setTextColor(color);
            eventText2.setTextColor(color);
        }
    }


    /**
     * Works only in the foreground and only once the menu exists; speakerMenuItem and
     * pauseMenuItem are assumed set whenever doneMenuItem is, since all are assigned together.
     * With flag true, light icons follow sound and pause state. With flag false, dark icons are
     * used, and the pause item is changed only while enabled: GPS off greys it out instead.
     */
    private void updateMenuIcons(boolean flag) {
        if (isInForeground()) {
            /* Check if the menu is already inflated or not. */
            if (doneMenuItem != null) {
                isMenuFlagged = flag;
                if (flag) {
                    doneMenuItem.setIcon(R.drawable.flag);
                    if (soundEnabled) {
                        speakerMenuItem.setIcon(R.drawable.sound);
                    } else {
                        speakerMenuItem.setIcon(R.drawable.soundoff);
                    }

                    if (SaveDriveApplication.IsDrivePaused()) {
                        pauseMenuItem.setIcon(R.drawable.resume_white);
                    } else {
                        pauseMenuItem.setIcon(R.drawable.pause_white);
                    }

                } else {
                    doneMenuItem.setIcon(R.drawable.flag_dark);

                    if (soundEnabled) {
                        speakerMenuItem.setIcon(R.drawable.sound_dark);
                    } else {
                        speakerMenuItem.setIcon(R.drawable.soundoff_dark);
                    }

                    if (pauseMenuItem.isEnabled()) {
                        if (driveService != null && driveService.getGPSMode() == GpsMode.TYPE_GPS_OFF) {
                            disablePauseMenuItem();
                        } else if (SaveDriveApplication.IsDrivePaused()) {
                            pauseMenuItem.setIcon(R.drawable.resume_dark);
                        } else {
                            pauseMenuItem.setIcon(R.drawable.pause_dark);
                        }
                    }
                }
            }
        }
    }

    /**
     * The three segment distance ranges are static fields on TripSegment, so these values apply to
     * every TripSegment in the process, not just to this screen.
     */
    private void loadPreferences() {
        userPreferences = AppPreferences.getInstance(this);

        soundEnabled = userPreferences.GetIsSoundEnabled();

        TripSegment.segmentCityDistance = userPreferences.GetCityKilometerRange();
        TripSegment.segmentBetweenCitiesDistance = userPreferences.GetBetweenCitiesKilometerRange();
        TripSegment.segmentHighwayDistance = userPreferences.GetHighwayKilometerRange();
    }


    /**
     * Dismisses either GPS dialog first so the confirmation is not stacked on top of it. It cannot
     * be cancelled by back or by touching outside; yes goes to ConfirmDialogClickListener, and no
     * just closes it.
     */
    private void showDeleteConfirmation() {
        if (gpsDisabledDialog != null) {
            gpsDisabledDialog.dismiss();
        }

        if (gpsBatterySavingDialog != null) {
            gpsBatterySavingDialog.dismiss();
        }

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.title_activity_drive))
                .setMessage(
                        getString(R.string.drive_move_back_confirmation))
                .setPositiveButton(getString(R.string.yes_button),
                        new ConfirmDialogClickListener(this))
                .setNegativeButton(getString(R.string.no_button), null)
                .setCancelable(false).show();
    }


    /**
     * Closes the screen even when no service is bound, in which case nothing is deleted.
     */
    final void deleteTripAndFinish() {
        if (driveService != null) {
            driveService.deleteCurrentTrip();
        }
        finish();
    }

    /**
     * Cancels the task and the timer, purges the queue and clears the field, so updateTripDuration
     * can start a fresh timer; tripTimerTask is always set together with tripTimer.
     */
    private void cancelTripTimer() {
        if (tripTimer != null) {
            tripTimerTask.cancel();
            tripTimer.cancel();
            tripTimer.purge();
            tripTimer = null;
        }
    }

    private void cancelPauseTimer() {
        if (pauseTimer != null) {
            pauseTimerTask.cancel();
            pauseTimer.cancel();
            pauseTimer.purge();
            pauseTimer = null;
        }
    }

    /**
     * Runs the first tick immediately and then every 1000 ms at a fixed rate. TimerTask bodies run
     * on the Timer's own thread, not the main thread, and a second call while one is running is
     * ignored.
     */
    private void startPauseTimer() {
        if (pauseTimer == null) {
            pauseTimer = new Timer();
            pauseTimerTask = new DriveTickTask(this);
            pauseTimer.scheduleAtFixedRate(pauseTimerTask, 0, 1000);
        }
    }


    /**
     * Each call refreshes the display, but the one-second timer is started only on the first call
     * or after cancelTripTimer.
     */
    private void updateTripDuration(int durationSeconds) {
        tripDurationSeconds = durationSeconds;
        updateElapsedTime(tripDurationSeconds);
        if (tripTimer == null) {
            tripTimer = new Timer();
            tripTimerTask = new DriveIntervalTask(this);
            tripTimer.scheduleAtFixedRate(tripTimerTask, 0, 1000);
        }
    }

    /**
     * For 3725 s: days 0, hours 1, minutes 62 - 60 = 2. For 90061 s: days 1, hours 25 - 24 = 1,
     * minutes 1. The hour views are revealed whenever the hour differs from elapsedHours and are
     * not hidden here again. Under an hour only minutes are written, which requires the minutes
     * view to already hold a whole number for Long.valueOf.
     */
    final void updateElapsedTime(int elapsedSeconds) {
        int elapsedDays = (int) TimeUnit.SECONDS.toDays(elapsedSeconds);
        long hours = TimeUnit.SECONDS.toHours(elapsedSeconds) - (elapsedDays * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(elapsedSeconds) - (TimeUnit.SECONDS.toHours(elapsedSeconds) * 60);

        if (elapsedHours != hours) {
            elapsedHoursText.setVisibility(View.VISIBLE);
            elapsedHoursUnitText.setVisibility(View.VISIBLE);
        }

        if (hours != 0) {
            elapsedHours = hours;
            elapsedHoursText.setText(String.valueOf(hours));
            elapsedMinutesText.setText(String.valueOf(minutes));
        } else {
            if (minutes != Long.valueOf(elapsedMinutesText.getText().toString())) {
                elapsedMinutesText.setText(String.valueOf(minutes));

            } else {
                elapsedMinutesText.setText(String.valueOf(minutes));
            }
        }
    }

    /**
     * Kept so a second stop request dismisses the earlier dialog before building a new one.
     */
    private AlertDialog smallTripDialog = null;

    /**
     * Does nothing without a bound service. Otherwise it marks the stop as coming from this screen
     * and stamps an end time if the trip has none before IsSmallTrip checks it. A small trip gets
     * a dialog whose button is handled by StopTripDialogClickListener; any other trip, or no trip
     * at all, is stopped right away.
     */
    private void stopCurrentTrip() {
        logDebug("Drive Activity: stopCurrentTrip");

        if (smallTripDialog != null) {
            smallTripDialog.dismiss();
        }

        if (driveService != null) {
            UserActivityLogger.putUserActivityEvent(this, 1015);
            driveService.setStoppedFromActivity(true);
            Trip trip = driveService.getCurrentTrip();

            if (trip != null) {
                if (trip.getEndTime() == null) {
                    trip.setEndTime(new Date());
                }
                if (TripServiceHelper.IsSmallTrip(trip)) {

                    // Trip is small, ask user for confirmation right away.
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewDriveActivity.this);
                    builder.setTitle(getString(R.string.small_trip_notification_title_text))
                            .setMessage(getString(R.string.small_trip_notification_text)).setCancelable(true)
                            .setPositiveButton(getString(R.string.close_button), new StopTripDialogClickListener(NewDriveActivity.this));

                    smallTripDialog = builder.create();
                    smallTripDialog.show();

                } else {
                    driveService.stopCurrentTrip();
                }
            } else {
                driveService.stopCurrentTrip();
            }
        }

    }


    /**
     * Skipped while the activity is finishing, since a dialog needs a live window. Both GPS
     * dialogs are dismissed first, so at most one of them is open from these fields. It cannot be
     * cancelled, so the user must pick settings or cancel.
     */
    private void showGpsDisabledDialog() {
        if (!NewDriveActivity.this.isFinishing()) {
            if (gpsBatterySavingDialog != null) {
                gpsBatterySavingDialog.dismiss();
            }

            if (gpsDisabledDialog != null) {
                gpsDisabledDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(NewDriveActivity.this);
            builder.setTitle(getString(R.string.gps_disabled_notification_title))
                    .setMessage(getString(R.string.gps_disabled_notification_message_body)).setCancelable(false)
                    .setPositiveButton(getString(R.string.settings_button_title_gps_disabled), new LocationSettingsDialogListener(this))
                    .setNegativeButton(getString(R.string.cancel_button_title_gps_disabled), new DriveDialogCancelListener(this));
            gpsDisabledDialog = builder.create();
            gpsDisabledDialog.show();
        }
    }

    /**
     * Same flow as the GPS-off dialog, with its own text and listeners.
     */
    private void showGpsBatterySavingDialog() {
        if (!NewDriveActivity.this.isFinishing()) {

            if (gpsDisabledDialog != null) {
                gpsDisabledDialog.dismiss();
            }
            if (gpsBatterySavingDialog != null) {
                gpsBatterySavingDialog.dismiss();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(NewDriveActivity.this);
            builder.setTitle(getString(R.string.gps_battery_saving_notification_title))
                    .setMessage(getString(R.string.gps_battery_saving_notification_message_body)).setCancelable(false)
                    .setPositiveButton(getString(R.string.settings_button_title_gps_on_battery_saving), new LocationSettingsClickListener(this))
                    .setNegativeButton(getString(R.string.cancel_button_title_gps_disabled), new DialogCancelListener(this));
            gpsBatterySavingDialog = builder.create();
            gpsBatterySavingDialog.show();
        }
    }

    /**
     * Public with a View parameter so a layout click attribute can call it. Because the settings
     * screen is started with FLAG_ACTIVITY_NEW_TASK, Android returns a cancel result at once
     * instead of waiting for it.
     */
    public void OnGpsContainerPressed(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, 0);
    }

    /**
     * Greys the item's current icon with Utilities.setIconDisabled and sets it back, so the
     * disabled look follows whichever icon was showing.
     */
    private void disablePauseMenuItem() {
        pauseMenuItem.setEnabled(false);
        Drawable pauseIcon = pauseMenuItem.getIcon();
        Utilities.setIconDisabled(pauseIcon);
        pauseMenuItem.setIcon(pauseIcon);
    }

    /**
     * Closes the GPS-off dialog, hides the battery-saving dialog and re-enables pause;
     * invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu. Each PAUSED_BY_APP
     * state then maps back: the user-paused one to PAUSED_BY_USER with the manual panel, the
     * service-paused one to PAUSED_BY_SERVICE with the auto panel, and the drive-on one to
     * PAUSED_BY_NONE. Other states are left unchanged.
     */
    private void restoreAfterGpsResume() {
        if (gpsDisabledDialog != null) {
            gpsDisabledDialog.dismiss();
        }

        if (gpsBatterySavingDialog != null) {
            gpsBatterySavingDialog.hide();
        }

        if (pauseMenuItem != null) {
            pauseMenuItem.setEnabled(true);
        }

        invalidateOptionsMenu();

        if (SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_USER_PAUSED) {
            manualPausedContainer.setVisibility(View.VISIBLE);
            SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_USER;
        } else if (SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_SERVICE_PAUSED) {
            autoPausedContainer.setVisibility(View.VISIBLE);
            SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_SERVICE;
        } else if (SaveDriveApplication.pauseState == SaveDriveApplication.PauseState.PAUSED_BY_APP_WHEN_DRIVE_ON) {
            SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_NONE;
        }
    }

    private boolean isDebugVisible() {
        return debugContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * The menu title always names the opposite action to the panel's current visibility.
     */
    private void toggleDebugInfo() {
        if (isDebugVisible()) {
            debugMenuItem.setTitle(R.string.show_debug_option);
            debugContainer.setVisibility(View.GONE);
        } else {
            debugMenuItem.setTitle(R.string.hide_debug_option);
            debugContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses a local preferences instance, so it works regardless of whether the field is set yet.
     */
    private void keepScreenAwake() {
        AppPreferences userPreferences = AppPreferences
                .getInstance(NewDriveActivity.this);
        if (userPreferences.KeepScreenAwakeForDrive()) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * Zero-pads to three characters, one per score view: 7 gives 0, 0, 7 and 42 gives 0, 4, 2. The
     * score must stay between 0 and 999; four characters would index past the three views.
     */
    private void updateScoreDigits(int score) {
        if (isInForeground()) {
            CharSequence scoreChars = String.format(Locale.US, "%03d", score);
            for (int i = 0; i < scoreChars.length(); i++) {
                char digit = scoreChars.charAt(i);
                scoreTexts[i].setText(String.format(Locale.US, "%s", digit));
            }
        }
    }

    /**
     * The list is shown through Arrays.toString with "\n," replaced by "\n", which drops the
     * separators between entries. After the add, the oldest entry is removed once the size passes
     * 50, so the list holds at most 50.
     */
    private void appendDebugLog(String message, long timeInMillis) {
        eventMessages.add(message + "\n\n");
        debugText.append(String.format(Locale.US, "%d: %s\n", timeInMillis, message));
        debugText.setText(Arrays.toString(eventMessages.toArray()).replaceAll(
                "\n,", "\n"));
        if (eventMessages.size() > 50) {
            eventMessages.remove(0);
        }

        eventLog.add(String.format(Locale.US, "%s - %s\r\n\r\n",
                dateFormat.format(new Date(timeInMillis)), message));
    }

    private void logDebug(String message) {
        appendDebugLog(message, System.currentTimeMillis());
    }

    /**
     * Recomputed on every call, so in automatic mode the look follows the clock across sunrise or
     * sunset each time onStart or a neutral event runs.
     */
    private void applyNightModeTheme() {

        isNightMode = isNightModeActive();
        int actionBarDrawableResId = (isNightMode) ? R.drawable.black_action_bar : R.drawable.action_bar_bg_driving_scoring;

        actionBarDrawable = getResources().getDrawable(actionBarDrawableResId);

        if (actionBar != null) {
            actionBar.setBackgroundDrawable(actionBarDrawable);
        }

        if (isNightMode) {
            // night mode is enabled, change theme
            applyNightStyles();
        } else {
            applyDayStyles();
        }
    }


    /**
     * Every view is null-checked, so this is harmless if called before initViews. Unlike the day
     * version, it also sets the event container background and the foreground-time text colour; in
     * day mode applyThemeBackground and setTextColors handle those.
     */
    private void applyNightStyles() {

        if (eventContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, eventContainer);
        }

        Resources resources = getResources();
        if (gpsDisabledContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, gpsDisabledContainer);
        }
        if (gpsDisabledImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.gps_connection_off_nightmode, gpsDisabledImage);
        }
        if (gpsDisabledTitle != null) {
            gpsDisabledTitle.setTextColor(nightTextColor);
        }
        if (gpsDisabledSubTitle != null) {
            gpsDisabledSubTitle.setTextColor(nightTextColor);
        }
        if (manualPausedContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, manualPausedContainer);
        }
        if (manualPausedImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.pause_state_for_screen_nightmode, manualPausedImage);
        }
        if (tripPausedText != null) {
            tripPausedText.setTextColor(nightTextColor);
        }
        if (autoPausedContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, autoPausedContainer);
        }
        if (autoPausedImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.auto_pause_state_for_screen_nightmode, autoPausedImage);
        }
        if (autoPausedTitle != null) {
            autoPausedTitle.setTextColor(nightTextColor);
        }
        if (autoPauseSubtitleText != null) {
            autoPauseSubtitleText.setTextColor(nightTextColor);
        }
        if (resetCountdownButton != null) {
            resetCountdownButton.setTextColor(nightTextColor);
            resetCountdownButton.setBackground(resources.getDrawable(R.drawable.button_rounded_corner_transparent_with_border_nightmode));
        }
        if (gpsConnectionLostContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, gpsConnectionLostContainer);
        }
        if (gpsConnectionLostImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.gps_connection_lost_nightmode, gpsConnectionLostImage);
        }
        if (gpsConnLostTitle != null) {
            gpsConnLostTitle.setTextColor(nightTextColor);
        }
        if (gpsConnLostSubTitle != null) {
            gpsConnLostSubTitle.setTextColor(nightTextColor);
        }
        if (drivingWheelContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(blackBgResId, drivingWheelContainer);
        }
        if (carHandleImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.driving_handle_nightmode, carHandleImage);
        }
        if (carHandleSubtext != null) {
            carHandleSubtext.setTextColor(nightTextColor);
        }
        if (foregroundTimeText != null) {
            foregroundTimeText.setTextColor(nightTextColor);
        }
    }

    private void applyDayStyles() {
        Resources resources = getResources();
        if (gpsDisabledContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(whiteBgResId, gpsDisabledContainer);
        }
        if (gpsDisabledImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.gps_connection_off, gpsDisabledImage);
        }
        if (gpsDisabledTitle != null) {
            gpsDisabledTitle.setTextColor(dayTextColor);
        }
        if (gpsDisabledSubTitle != null) {
            gpsDisabledSubTitle.setTextColor(dayTextColor);
        }
        if (manualPausedContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(whiteBgResId, manualPausedContainer);
        }
        if (manualPausedImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.pause_state_for_screen, manualPausedImage);
        }
        if (tripPausedText != null) {
            tripPausedText.setTextColor(dayTextColor);
        }
        if (autoPausedContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(whiteBgResId, autoPausedContainer);
        }
        if (autoPausedImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.auto_pause_state_for_screen, autoPausedImage);
        }
        if (autoPausedTitle != null) {
            autoPausedTitle.setTextColor(dayTextColor);
        }
        if (autoPauseSubtitleText != null) {
            autoPauseSubtitleText.setTextColor(dayTextColor);
        }
        if (resetCountdownButton != null) {
            resetCountdownButton.setTextColor(segmentNoColor);
            resetCountdownButton.setBackground(resources.getDrawable(R.drawable.button_rounded_corner_transparent_with_gray_border));
        }
        if (gpsConnectionLostContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(whiteBgResId, gpsConnectionLostContainer);
        }
        if (gpsConnectionLostImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.gps_connection_lost, gpsConnectionLostImage);
        }
        if (gpsConnLostTitle != null) {
            gpsConnLostTitle.setTextColor(dayTextColor);
        }
        if (gpsConnLostSubTitle != null) {
            gpsConnLostSubTitle.setTextColor(dayTextColor);
        }
        if (drivingWheelContainer != null) {
            settings.loadBackgroundImageWithNoPlaceholder(whiteBgResId, drivingWheelContainer);
        }
        if (carHandleImage != null) {
            settings.loadBackgroundImageWithNoPlaceholder(R.drawable.driving_handle, carHandleImage);
        }
        if (carHandleSubtext != null) {
            carHandleSubtext.setTextColor(dayTextColor);
        }
    }

    @Override
    public void showProgressBar() {
        super.showProgressBar();
        // Also toggles the window's indeterminate progress indicator alongside the base class's
        // progress bar.
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public boolean hideProgressBar() {
        super.hideProgressBar();
        setProgressBarIndeterminateVisibility(false);
        // Always reports true after hiding both indicators.
        return true;
    }


    /**
     * Shows the connection-lost panel and empties the accuracy bar; onGPSAvailable hides the panel
     * again.
     */
    public void onGPSOutageIdentified() {
        gpsConnectionLostContainer.setVisibility(View.VISIBLE);
        gpsProgressBar.setProgress(0);
    }

    public void onGPSAvailable() {
        gpsDisabledContainer.setVisibility(View.GONE);
        gpsConnectionLostContainer.setVisibility(View.GONE);
        restoreAfterGpsResume();
    }

    public void onGPSDisabled() {
        showGpsDisabledDialog();
        gpsDisabledContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Battery saving still delivers locations, so the GPS-off panel is hidden and only the dialog
     * is shown.
     */
    public void onGPSBatterySaving() {
        showGpsBatterySavingDialog();
        gpsDisabledContainer.setVisibility(View.GONE);
    }

    public void onAutoDrivePause() {
        autoPausedContainer.setVisibility(View.VISIBLE);
        showAutoPause();
    }

    public void onManualDrivePause() {
        showManualPause();
    }

    /**
     * Stops the countdown timer, puts the pause item back to its pause title and icon, hides both
     * paused panels and restores the neutral action bar.
     */
    public void onDriveResume() {
        cancelPauseTimer();
        pauseStartDate = new Date();
        if (pauseMenuItem != null) {
            pauseMenuItem.setTitle(R.string.pause_button);
            pauseMenuItem.setIcon(R.drawable.pause_dark);
        }
        manualPausedContainer.setVisibility(View.GONE);
        autoPausedContainer.setVisibility(View.GONE);
        actionBar.setBackgroundDrawable(actionBarDrawable);
    }

    /**
     * Fills the subtitle template with an "H hour M minute" text; for 1 h 45 min the inserted part
     * is "1 hour-label 45 minute-label". Continuing is handled by DismissDialogClickListener and
     * pausing by PauseResumeDialogClickListener.
     */
    public void onBreakRecommended(TimeSpan timeOfDriving) {
        if (breakDialog == null) {
            int mins = timeOfDriving.getMinutes();
            int hours = timeOfDriving.getHours();
            View layout = getLayoutInflater().inflate(R.layout.alert_dialog_for_recommend_break, null);
            TextView descriptionTextView = (TextView) layout.findViewById(R.id.txtDescription);
            descriptionTextView.setText(String.format(Locale.US,
                    getString(R.string.subtitle_break_recommended), String.format(Locale.US, "%d %s %d %s", hours,
                            getString(R.string.time_span_in_hour), mins, getString(R.string.time_span_in_minute))));

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setNegativeButton(getString(R.string.break_recommended_negative_button_title), new DismissDialogClickListener(this));
            dialogBuilder.setPositiveButton(getString(R.string.break_recommended_positive_button_title), new PauseResumeDialogClickListener(this));

            dialogBuilder.setView(layout);

            breakDialog = dialogBuilder.create();
            breakDialog.show();
        }
    }


    public void onTotalDistanceUpdated(float totalDistanceMeters) {
        updateDistance(totalDistanceMeters);
    }

    /**
     * handleLiveFeedback runs before segments is re-read from the service, so its zero-score
     * segment message numbers from the previous list size. The count, chart, distance and score
     * are then refreshed from the new data.
     */
    public void onSegmentCompleted(SegmentTracker segmentTracker) {
        handleLiveFeedback(DriveEventType.segmentcompleted, 0);
        updateScoreDigits(driveService.getSegmentScore());
        segments = driveService.getSegments();
        updateSegmentCount(segments.size());
        updatePlot(segments.toArray(new TripSegment[segments.size()]));
        updateDistance(driveService.getTotalMetersTravelled());
        updateScoreDigits(driveService.getSegmentScore());
    }

    /**
     * Only the distance changes on a mini segment; score and chart wait for the full segment.
     */
    public void onMiniSegmentCompleted(MiniSegment miniSegment) {
        updateDistance(driveService.getTotalMetersTravelled());
    }


    /**
     * The event's own score drives the message and colour, while the digits show the service's
     * running segment score.
     */
    @Override
    public void onEventOccured(DrivingEvent driveEvent) {
        handleLiveFeedback(driveEvent.level, driveEvent.score);
        updateScoreDigits(driveService.getSegmentScore());
    }

    /**
     * Falls back to the unavailable text when there is no current car or its display name is null
     * or empty.
     */
    private String getCarDisplayName() {
        UserCar activeCar = driveService.getCurrentCar();
        if (activeCar != null) {
            if (activeCar.getCarDisplayName() != null && !activeCar.getCarDisplayName().isEmpty()) {
                return activeCar.getCarDisplayName();
            }
        }
        return getResources().getString(R.string.car_name_unavailable);
    }

    /**
     * Rounds to a whole number with DecimalFormat's default half-even mode in the default locale,
     * so 42.5 becomes 42 and 43.5 becomes 44.
     */
    private String formatSpeed(float speed) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(0);
        return decimalFormat.format(speed);
    }
}
