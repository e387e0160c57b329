/*
 * Acts as the process-wide application object. At startup it clears the image cache, loads or
 * resets preferences, registers itself as the drive listener of the activity-recognition helper,
 * recovers trips, wraps the default crash handler and schedules alarms. Drive callbacks arrive
 * through the DriveListener methods and become start, stop or resume calls on TripServiceHelper
 * only while auto-recording is enabled. The context, helpers and trip and pause flags sit in
 * static fields so other classes can reach them without a reference. These fields are filled by
 * the constructor and onCreate, so the static helpers must not be called before onCreate has run.
 */
package com.talvotra.flo.application;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.talvotra.flo.R;
import com.talvotra.flo.imageloader.ImageLoaderFacade;
import com.talvotra.flo.commonhelpers.AlarmScheduler;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DebugLogger;
import com.talvotra.flo.commonhelpers.DriveListener;
import com.talvotra.flo.commonhelpers.ScoreCalculator;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.UncaughtExceptionFilter;
import com.talvotra.flo.tagmanager.AnalyticsTracker;
import com.talvotra.flo.trips.ActivityRecognitionHelper;
import com.talvotra.flo.trips.TripServiceHelper;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SaveDriveApplication extends MultiDexApplication implements DriveListener {

    /**
     * Assigned in the constructor and read through getFloApplicationContext.
     */
    private static Context floApplicationContext;
    private static ActivityRecognitionHelper tripManager;
    private static AppPreferences settingsManager;

    /**
     * Starts at PAUSED_BY_NONE and is read by IsDrivePaused; neither this field nor the two flags
     * below are synchronized.
     */
    public static PauseState pauseState = PauseState.PAUSED_BY_NONE;

    /**
     * Gates onStopDrive and onResumeDrive; the code in this class reads it but never assigns it.
     */
    public static boolean tripActive = false;
    public static boolean appStarted = false;

    /**
     * Runs before attachBaseContext and onCreate, so the static context exists early, but Context
     * methods on it work only after the base context is attached.
     */
    public SaveDriveApplication() {
        floApplicationContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // Initialize the Facebook SDK.
        FacebookSdk.sdkInitialize(this);

        // Force AsyncTask class initialization.
        try {
            // Loads AsyncTask on the main thread at startup so its static handler binds to the
            // main looper; the exception is ignored because the class is part of the platform.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }

        // Order matters: initSettings must come before initTripManager and
        // scheduleInactivityAlarm, which both read settingsManager and would throw
        // NullPointerException on a null field.
        clearImageCache();
        initSettings();
        initTripManager();
        recoverTrips();
        installCrashHandler();
        scheduleInactivityAlarm();
        // The user-activity sync alarm is scheduled on every launch, while the inactivity alarm
        // depends on a stored flag.
        AlarmScheduler.UserActivitySyncAlarm.getInstance().setuserActivitySyncReceiverAlarm(this);

        // GTM initialization
        AnalyticsTracker.getSingleton(getFloApplicationContext()).initGoogleTagManager(this,"GTM-XXXXXX",R.raw.gtm_container_savedrive);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded,
        // and that includes the classes onCreate touches.
        MultiDex.install(this);
    }


    /**
     * Schedule alarm to check app for user inactivity,
     * unless the user inactivity notification was already shown.
     */
    private void scheduleInactivityAlarm()
    {
        boolean isNotificationShown = settingsManager.isUserInactivityNotificationShown();

        Log.d("NOTIFICATION", "In SavedriveApplication isNotificationShown::" + isNotificationShown);

        if(isNotificationShown == false){
            AlarmScheduler.InactivityAlarm.getInstance().setInActivityReceiverAlarm(this);
        }
    }

    private void installCrashHandler() {
        // Captures the default handler that is current at this point, including any set by the
        // SDKs initialized earlier in onCreate, and passes it to the filter.
        Thread.UncaughtExceptionHandler originalExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtExceptionFilter crashReporter  = new UncaughtExceptionFilter(originalExceptionHandler);

        Thread.setDefaultUncaughtExceptionHandler(
                new UncaughtExceptionWrapper(this, crashReporter)
        );
    }

    @Override
    public void onTerminate() {
        // onTerminate is only called in emulated environments, so the crash wrapper also cancels
        // the notification.
        cancelNotification();
        super.onTerminate();
    }

    ////////////////////////// Start | Drive Listener //////////////////////////////////

    @Override
    public void onStartDrive(ArrayList<Location> locationListUntilDriveStarts) {
        if (locationListUntilDriveStarts == null) {
            DebugLogger.AppendActivity(String.format(
                    Locale.US,
                    "*$$$$* \n locationListUntilDriveStarts is null in SaveDriveApplication.java \n"
            ));
        } else {
            DebugLogger.AppendActivity(String.format(
                    Locale.US,
                    "*$$$$* \n Size of locationListUntilDriveStarts in SaveDriveApplication.java %d \n",
                    locationListUntilDriveStarts.size()
            ));
        }

        // Unlike stop and resume, start does not check tripActive, so a start callback during an
        // active trip still reaches startDrive.
        if (settingsManager.isAutoRecordTrips()) {
            startDrive(locationListUntilDriveStarts);
        }
    }

    @Override
    public void onStopDrive() {
        if (settingsManager.isAutoRecordTrips() && tripActive) {
            stopDrive();
            Log.d("ActivityRecognition", "drive stopped");
        }
    }

    @Override
    public void onResumeDrive(ArrayList<Location> locationListUntilDriveResumed) {
        if (settingsManager.isAutoRecordTrips() && tripActive) {
            resumeDrive(locationListUntilDriveResumed);
        }
    }

    ////////////////////////// End | Drive Listener //////////////////////////////////

    public static Context getFloApplicationContext(){
        return floApplicationContext;
    }

    public static void ScheduleTimerForTrip() {
        tripManager.ScheduleTimerForTrip();
    }

    public static void StopTimerForTrip() {
        tripManager.StopTimerForTrip();
    }

    public static boolean IsDrivePaused() {
        // Only the two direct pause causes count; PAUSED_BY_NONE and the three
        // PAUSED_BY_APP_WHEN_* values give false.
        return  (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_USER || SaveDriveApplication.pauseState == PauseState.PAUSED_BY_SERVICE );
    }

    public enum PauseState{
        PAUSED_BY_USER, PAUSED_BY_SERVICE, PAUSED_BY_NONE,
        PAUSED_BY_APP_WHEN_DRIVE_ON, PAUSED_BY_APP_WHEN_DRIVE_USER_PAUSED, PAUSED_BY_APP_WHEN_DRIVE_SERVICE_PAUSED
     }

    private void recoverTrips() {
        TripServiceHelper.getInstance().RecoverTrips(this);
    }

    private void initSettings() {
        settingsManager = AppPreferences.getInstance(this);
        String lastRunVersion = settingsManager.GetLastRunVersion();
        String currentAppVersion = Utilities.getAppVersionName(this);
        // A missing stored version or any different version string, compared ignoring case, resets
        // all settings; for example last run "1.2" and current "1.3" resets, while "1.3" and "1.3"
        // keeps the stored preferences.
        if (lastRunVersion == null || lastRunVersion.equalsIgnoreCase(currentAppVersion) == false) {
            settingsManager.resetSettings();
        } else {
            settingsManager.initPreferences();
        }

        ScoreCalculator.initScoreModelHelper(this);
    }

    private void clearImageCache() {
        Context context = getApplicationContext();
        ImageLoaderFacade facade = null;
        // When no application context is available the cache clear is skipped without any log.
        if(context != null) {
            facade = ImageLoaderFacade.getInstance(context);
            facade.clearAllCacheFromImageLoader();
        }
    }

    private void initTripManager() {
        tripManager = ActivityRecognitionHelper.getInstance(getApplicationContext());
        tripManager.init();
        tripManager.setCallback(this);
        // The callback is registered either way, but activity-recognition updates start only when
        // auto-recording is on.
        if (settingsManager.isAutoRecordTrips()) {
            tripManager.onStartUpdates();
        }
    }

    private void startDrive(ArrayList<Location> locationListUntilDriveStarts) {
        // Local receivers learn through the FINISHED_WITH_RESULT action, with ACTION_START_DRIVE
        // in the INTENT_ACTION extra, before recording begins.
        Intent updateTripsListIntent = new Intent("FINISHED_WITH_RESULT");
        updateTripsListIntent.putExtra("INTENT_ACTION", "ACTION_START_DRIVE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(updateTripsListIntent);

        UserActivityLogger.putUserActivityEvent(this, 1014); // 1014 means startDrive by Activity Recognition

        TripServiceHelper tripServiceHelper = TripServiceHelper.getInstance();
        // A null pre-start location list selects the overload that takes no location history.
        if(locationListUntilDriveStarts != null) {
            tripServiceHelper.startRecordingTrip(getApplicationContext(), locationListUntilDriveStarts);
        } else {
            tripServiceHelper.startRecordingTrip(getApplicationContext());
        }


        Log.d("ActivityRecognition", "drive started");
    }

    private void stopDrive() {
        TripServiceHelper.getInstance().stopCurrentTrip(getApplicationContext());
        Log.d("ActivityRecognition", "drive stopped");

        UserActivityLogger.putUserActivityEvent(this, 1016); // 1016 means stopDrive by Activity Recognition
    }

    private void resumeDrive(ArrayList<Location> locationListUntilDriveResumed) {
        // The list is passed on even when null, whereas startDrive picks an overload for that
        // case.
        TripServiceHelper.getInstance().resumeCurrentTrip(this, locationListUntilDriveResumed);
        Log.d("ActivityRecognition", "drive resumed");
    }

    final void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels whatever notification has id 200, if one is shown; the method is package-private
        // so UncaughtExceptionWrapper can call it.
        notificationManager.cancel(200);
    }


    public String getImageFolderPath()
    {
        // Builds the pictures app directory plus a fixed subfolder, without creating it. If
        // getExternalFilesDir returns null, getAbsolutePath throws and the catch falls back to the
        // internal files directory plus the same subfolder.
        String directoryPath = "";
        try
        {
            File storageDirectory = getStorageDirectory(Environment.DIRECTORY_PICTURES);
            directoryPath = storageDirectory.getAbsolutePath() + File.separator + "Flo";
        }
        catch (Exception ex)
        {
            directoryPath = getFilesDir().getAbsolutePath() + File.separator + "Flo";
        }

        return directoryPath;
    }


    private File getStorageDirectory(String dirPath) {

        // Any state other than mounted, such as read-only, falls back to internal files and
        // ignores dirPath.
        String state = Environment.getExternalStorageState();
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return getExternalFilesDir(dirPath);
        else
            return getFilesDir();
    }

}
