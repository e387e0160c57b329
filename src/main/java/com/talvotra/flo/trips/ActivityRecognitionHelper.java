/*
 * Detects when a drive starts or resumes and times drives while they run, as a process-wide
 * singleton. init creates a Google Play activity-recognition client and registers local broadcast
 * receivers. onStartUpdates and onStopUpdates then use that client to subscribe or unsubscribe a
 * PendingIntent aimed at ActivityRecognitionIntentService. startLocationTracking records locations
 * through a Play Services or platform tracker plus a one-second listening timer. When speed
 * reaches the configured threshold, onLocationChanged tells the DriveListener to start or resume a
 * drive and then stops tracking. A second one-second trip timer runs ActivityTimerTask with the
 * auto-stop and auto-pause intervals until stopTripTimer or endTrip cancels it.
 */
package com.talvotra.flo.trips;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DebugLogger;
import com.talvotra.flo.commonhelpers.DriveListener;
import com.talvotra.flo.commonhelpers.LocationChangeListener;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.services.ActivityRecognitionIntentService;
import com.talvotra.flo.services.AutoRecordSnoozeService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityRecognitionHelper implements LocationChangeListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ActivityRecognitionHelper instance;
    private GoogleApiClient apiClient = null;
    private AppPreferences sessionManager;
    String action;
    /**
     * In-progress flag for a start or stop request: set by onStartUpdates and onStopUpdates, and
     * cleared by onConnected, onConnectionSuspended and onConnectionFailed. While it is true,
     * further start or stop calls return early.
     */
    private boolean updatesRequested;
    private Context context;

    private PendingIntent activityPendingIntent;
    /**
     * Read in onConnected to decide whether to add or remove activity updates. It is set before
     * the in-progress check, so the most recent call wins when the connection completes.
     */
    private RecognitionMode recognitionMode;
    /**
     * Non-null only between startLocationTracking and stopLocationTracking; while it is null,
     * incoming locations are still checked for speed but are not kept.
     */
    private ArrayList<Location> locationHistory;
    /**
     * Must be set before tracking is started: onLocationChanged calls it without a null check once
     * the speed threshold is reached.
     */
    DriveListener callback;
    private float currentSpeed;
    int activityConfidence;
    private Timer listenTimer;
    private TimerTask listenTimerTask;
    int stationaryCount;
    private Timer tripTimer;
    private TimerTask tripTimerTask;

    private BaseLocationHelper locationSource;

    /**
     * Only the Context from the first call is stored; later calls return the same instance and
     * ignore their argument.
     */
    public static ActivityRecognitionHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ActivityRecognitionHelper();
            instance.context = context;
        }
        return instance;
    }

    /**
     * Must run before onStartUpdates, the timers or tracking, since it sets sessionManager and the
     * API client. Each call builds a new client and registers another receiver, so calling it
     * twice leaves two receivers registered.
     */
    public void init() {
        updatesRequested = false;
        sessionManager = AppPreferences.getInstance(context);
        initApiClientAndIntent();
        registerReceivers();
    }

    SaveDriveApplication application;

    /**
     * Only the first application is kept; later calls are ignored.
     */
    public void setCallback(SaveDriveApplication application) {
        if (null == this.application)
            this.application = application;
    }

    private void initApiClientAndIntent() {
        apiClient = new GoogleApiClient.Builder(context)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        Intent intent = new Intent(context, ActivityRecognitionIntentService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent each time, which
        // is what lets removeActivityUpdates in onConnected cancel the subscription made by
        // requestActivityUpdates.
        activityPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Registers a receiver for DEFAULT_ACTION, START_DRIVE_BROADCAST_ACTION and STOP_DRIVE_BROADCAST_ACTION.
     */
    private void registerReceivers() {
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
        // reach it.
        ActivityRecognitionReceiver receiver = new ActivityRecognitionReceiver(this);
        IntentFilter filter = new IntentFilter("DEFAULT_ACTION");
        filter.addAction("START_DRIVE_BROADCAST_ACTION");
        filter.addAction("STOP_DRIVE_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    private boolean isPlayServicesAvailable() {
        boolean isServicesAvailable;
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            Log.d("Activity Recognition", "Google Play services is connected.");
            isServicesAvailable = true;
        } else {
            Log.e("Activity Recognition", "Google Play services NOT available.");
            isServicesAvailable = false;
        }
        return isServicesAvailable;
    }

    /**
     * Request the updates.
     */
    public void onStartUpdates() {
        recognitionMode = RecognitionMode.START;
        // Example: onStartUpdates starts a connection and sets the flag; if onStopUpdates is
        // called before it connects, it switches the mode to STOP and returns here, so onConnected
        // later removes updates instead of adding them.
        if (!isPlayServicesAvailable() || updatesRequested) {
            return;
        }
        // Indicate that an update is in progress
        updatesRequested = true;
        if (null != apiClient) {
            if (apiClient.isConnected()) {
                // An already connected client never fires the connection callback again, so the
                // request is carried out by calling onConnected directly with a null bundle.
                onConnected(null);
            } else {
                // Request a connection to the API client
                apiClient.connect();
            }
        }
    }

    /**
     * Turn off activity recognition updates
     */
    public void onStopUpdates() {
        recognitionMode = RecognitionMode.STOP;
        if (!isPlayServicesAvailable() || updatesRequested) {
            return;
        }
        // Indicate that an update is in progress
        updatesRequested = true;
        if (null != apiClient) {
            if (apiClient.isConnected()) {
                onConnected(null);
            } else {
                // Request a connection to the API client
                apiClient.connect();
            }
        }
    }

    Date tripStartTime = null;
    /**
     * Resets timerState even when the trip timer is already running, because startTripTimer does
     * nothing if a timer exists.
     */
    public void ScheduleTimerForTrip() {
        timerState = 0;
        startTripTimer();
    }

    public void StopTimerForTrip() {
        stopTripTimer();
    }

    int pendingCount = 0;

    public void ResetTimer() {
        timerState = 0;
    }

    /**
     * Exposed through GetTimerState; ScheduleTimerForTrip, ResetTimer and stopTripTimer reset it
     * to 0.
     */
    int timerState = 0;

    public int GetTimerState() {
        return timerState;
    }

    /**
     * Creates the trip timer task and schedules it to run every second.
     */
    private void startTripTimer() {
        // The null check makes repeated starts a no-op. The two intervals are read once here, so
        // preference changes only take effect after the timer is stopped and started again.
        if (tripTimer == null) {
            SaveDriveApplication application = this.application;
            float mAutoStopTimerInteval = sessionManager.GetAutoStopDriveInterval();
            float mAutoPauseTimerInterval = sessionManager.GetAutoPauseDriveInterval();
            tripTimer = new Timer();
            tripTimerTask = new ActivityTimerTask(this,mAutoStopTimerInteval,application,mAutoPauseTimerInterval);
            // A delay of 0 runs the first tick at once, then every 1000 ms on the Timer's own
            // background thread, not the main thread.
            tripTimer.scheduleAtFixedRate(tripTimerTask, 0, 1000);
        }
    }

    /**
     * Ends a trip.
     *
     * @param listener DriveListener who receives the callback.
     */
    final void endTrip(DriveListener listener) {
        // The timer is cancelled before the listener is told, so no further tick runs after
        // onStopDrive.
        stopTripTimer();
        listener.onStopDrive();
    }

    final void stopTripTimer() {
        // Cancelling both the task and the timer, purging, and nulling the field lets
        // startTripTimer create a fresh timer next time. Any exception is logged rather than
        // thrown, and tripTimer then stays non-null.
        if (tripTimer != null) {
            try {
                tripStartTime = null;
                timerState = 0;
                tripTimerTask.cancel();
                tripTimer.cancel();
                tripTimer.purge();
                tripTimer = null;
            } catch (Exception ex) {
                AnalyticsLogger.logError("-1",
                        "ActivityRecognitionServiceHelper : stopTimer()", ex);
            }
        }
    }

    /**
     * Once connected, requests or removes activity updates depending on the recognition mode.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Both branches use the same activityPendingIntent, so STOP cancels exactly what START
        // registered.
        switch (recognitionMode) {
            case START:
                if (null != apiClient) {
                    // 5000 is the detection interval in milliseconds handed to the
                    // activity-recognition API.
                    ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                            apiClient,
                            5000,
                            activityPendingIntent);
                }
                // Clearing the flag here lets the next onStartUpdates or onStopUpdates go through.
                updatesRequested = false;
                break;
            case STOP:
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                        apiClient,
                        activityPendingIntent);
                updatesRequested = false;
                break;
            default:
                break;
        }
    }

    /*
     * Called if the connection to the API client is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {
        // With apiClient null, later start or stop requests skip the connection step entirely
        // until init builds a new client.
        updatesRequested = false;
        apiClient = null;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        updatesRequested = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location.getSpeed gives metres per second; it is converted here so it can be compared
        // with the km/h threshold preference.
        currentSpeed = LocationHelper.getKmsPerHour(location.getSpeed());

        if (locationHistory != null) {
            locationHistory.add(location);
        }

        DebugLogger.AppendActivity(String.format(
                Locale.US,
                "*$$$$* \n locationListUntilDriveStarts: lat %s, long %s at %.0f km/hr \n",
                location.getLatitude(), location.getLongitude(), location.getSpeed()));

        // A drive is started only when no trip is active, or resumed only when the active trip is
        // paused; in every other case a fast location is just recorded.
        if (isSpeedAboveThreshold()) {
            if (!SaveDriveApplication.tripActive) {
                AnalyticsLogger.logInVehicleDetected(activityConfidence);
                callback.onStartDrive(locationHistory);
                // Log the location just before the drive started
                if (locationHistory != null) {
                    // The last entry is normally the location appended above, logged as the point
                    // just before the drive began.
                    Location beforeStartLocation = locationHistory.get(locationHistory.size() - 1);
                    DebugLogger.AppendActivity(String.format(
                            Locale.US,
                            "*$$$$* \n Location before drive started \n locationListUntilDriveStarts: lat %s, long %s at %.0f km/hr \n",
                            beforeStartLocation.getLatitude(),
                            beforeStartLocation.getLongitude(),
                            beforeStartLocation.getSpeed()));
                }
                // stopLocationTracking clears and drops the same list that was just handed to the
                // listener, so that list's contents are only valid during the callback.
                stopLocationTracking();
            } else if (SaveDriveApplication.IsDrivePaused()) {
                AnalyticsLogger.logInVehicleDetected(activityConfidence);
                callback.onResumeDrive(locationHistory);
                stopLocationTracking();
            }
        }

    }

    /**
     * Starts tracking location changes.
     */
    final void startLocationTracking() {
        // Guards against starting a second tracker while one is running.
        if(null == locationSource) {
            // The stored preference, not a live availability check, selects the Play Services or
            // the platform tracker.
            boolean isServicesConnected = sessionManager.UseGooglePlayServices();
            locationHistory = new ArrayList<>();
            if(isServicesConnected)
                locationSource = BaseLocationHelper.GetInstance(PlayServicesLocationTracker.class,context,this);
            else
                locationSource = BaseLocationHelper.GetInstance(PlatformLocationTracker.class,context,this);
            locationSource.Start();
            startListeningTimer();
        }
    }

    /**
     * Stops location tracking and the listening timer.
     */
    final void stopLocationTracking() {
        stopListeningTimer();
        if(null != locationSource) {
            locationSource.Stop();
            locationSource = null;
        }
        if (locationHistory != null) {
            locationHistory.clear();
            locationHistory = null;
        }
    }

    /**
     * Obtains the speed threshold from shared preferences and compares it with the current speed
     *
     * @return whether the current speed is above the threshold speed required to start a trip.
     */
    private boolean isSpeedAboveThreshold() {
        // Example: with a threshold of 20 and a current speed of 25 this is true, unless snooze is
        // active or no current user is stored, either of which returns false.
        float autoStartSpeedThreshold = sessionManager.GetAutoStartDriveSpeedThreshold();
        return (currentSpeed >= autoStartSpeedThreshold)
                && !AutoRecordSnoozeService.isSnoozeActive()
                && sessionManager.GetCurrentUser() != null;
    }

    /**
     * Stops the tracking timer
     */
    private void stopListeningTimer() {
        if (listenTimer != null) {
            // The stationary counter is reset with the timer, so a later listening session starts
            // counting from zero.
            stationaryCount = 0;
            listenTimerTask.cancel();
            listenTimer.cancel();
            listenTimer.purge();
            listenTimer = null;
        }
    }

    /**
     * Creates a timer task with the configured listening interval and schedules it to run every second.
     */
    private void startListeningTimer() {
        if (listenTimer == null) {
            // Read once when listening starts and passed to TickTask; the task itself still runs
            // every 1000 ms.
            long pollInterval = sessionManager.GetAutoStopListeningSpeedTimeInterval();
            listenTimer = new Timer();
            stationaryCount = 0;
            listenTimerTask = new TickTask(this,pollInterval);
            listenTimer.scheduleAtFixedRate(listenTimerTask, 0, 1000);
        }
    }

    public enum RecognitionMode{
        START,
        STOP
    }

}
