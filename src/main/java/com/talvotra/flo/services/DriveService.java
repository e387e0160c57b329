/*
 * Records one drive inside a started Android service. It takes GPS fixes in onLocationChanged,
 * turns each into a TripPoint for a TripProcessor, and buffers route points and scored driving
 * events against the trip's open segment. TripProcessor calls back into the listener methods for
 * acceleration, braking, cornering, constant speed, distance and segment completion. Each callback
 * records a segment event, adds its score, may play a sound and posts to the UI handler given to
 * setEventListener. Recording starts from an intent, but the trip itself is created on the first
 * fix. Pause, resume, mute and finish also arrive as intents and share state through static
 * SaveDriveApplication fields.
 */
package com.talvotra.flo.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Address;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.NewDriveActivity;
import com.talvotra.flo.activities.TripOverviewActivity;
import com.talvotra.flo.analysis.CombinedDrivingListener;
import com.talvotra.flo.analysis.CorneringListener;
import com.talvotra.flo.analysis.DriveEventListener;
import com.talvotra.flo.analysis.DriveEventType;
import com.talvotra.flo.analysis.DrivingEvent;
import com.talvotra.flo.analysis.DrivingEventListener;
import com.talvotra.flo.analysis.MiniSegment;
import com.talvotra.flo.analysis.RoadType;
import com.talvotra.flo.analysis.SegmentTracker;
import com.talvotra.flo.analysis.TripProcessor;
import com.talvotra.flo.application.SaveDriveApplication;
import com.talvotra.flo.application.SaveDriveApplication.PauseState;
import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.ScoreCalculator;
import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.EnumTypes.TripStatus;
import com.talvotra.flo.commonhelpers.EnumTypes.GpsMode;
import com.talvotra.flo.commonhelpers.UserActivityLogger;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.trips.ActivityRecognitionHelper;
import com.talvotra.flo.trips.LocationTracker;
import com.talvotra.flo.trips.PlayServicesLocationTracker;
import com.talvotra.flo.trips.SegmentEventLogger;
import com.talvotra.flo.trips.TripEventManager;
import com.talvotra.flo.trips.TripRouteManager;
import com.talvotra.flo.trips.TripSegmentManager;
import com.talvotra.flo.trips.TripServiceHelper;
import com.talvotra.flo.trips.UserCarManager;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.SegmentEvent;
import com.talvotra.flo.models.TimeSpan;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripEvent;
import com.talvotra.flo.models.TripPoint;
import com.talvotra.flo.models.TripRoute;
import com.talvotra.flo.models.TripSegment;
import com.talvotra.flo.models.UserCar;
import com.google.android.gms.location.LocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DriveService extends Service implements DriveEventListener, DrivingEventListener, CorneringListener, LocationListener {
	/**
	 * Static, so every instance and the notification share one sound switch. loadSettings reads it
	 * from preferences, and enableSound or disableSound flip and persist it.
	 */
	public static boolean soundEnabled;
	private final long gpsOutageLimitSeconds = 90;
	private final long gpsRetrySeconds = 30;
	/**
	 * Returned from onBind so a client in the same process can call getService and reach this
	 * instance directly.
	 */
	private final IBinder binder = new DriveBinder();
	private UserCar currentCar;
	private Handler uiHandler;
	/**
	 * Receives every DrivingEvent built in recordDriveEvent. It stays null until setEventListener
	 * is called, and each use is null-checked.
	 */
	private CombinedDrivingListener eventListener;
	private Notification ongoingNotification;
	private Notification finishedNotification;
	/**
	 * Route points not yet written out. recordRoutePoint flushes the buffer at 30 entries, and
	 * finishTrip writes whatever remains.
	 */
	private ArrayList<TripRoute> routeBuffer;
	private ArrayList<SegmentEvent> segmentEventBuffer;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss.SSS", Locale.US);
	/**
	 * Bounded by recordDriveEvent to two entries, where index 0 keeps the first event and index 1
	 * the newest.
	 */
	private ArrayList<DrivingEvent> latestEvents;
	private ArrayList<String> messageLog;
	private ArrayList<String> debugLog;
	private ArrayList<String> gpsLog;
	/**
	 * Stays null until the first accepted fix; that null check in onLocationChanged is what
	 * creates the trip.
	 */
	private Location startLocation;
	private Location endLocation;
	Trip trip;
	private TripSegment currentSegment;
	/**
	 * Counts segments closed by closeSegment, including the final one in finishTrip.
	 * computeTripScore uses it as the divisor of the trip score.
	 */
	private int completedSegments = 0;
	/**
	 * Running sum of event scores for the open segment, floored at zero by addSegmentScore. It is
	 * reset when onSegmentCompleted closes a segment.
	 */
	private int segmentScore;
	private boolean hasFix;
	private NotificationManager notificationManager;
	private PendingIntent contentIntent;
	private PendingIntent muteIntent;
	private PendingIntent finishTripIntent;
	private PendingIntent deleteIntent;
	private PendingIntent tripOverviewIntent;
	private PendingIntent notMyTripIntent;
	private PendingIntent shareIntent;
	/**
	 * Road type of the most recent mini segment, starting as City. Its ordinal feeds the segment
	 * fraction in computeTripScore.
	 */
	private RoadType segmentType = RoadType.City;
	/**
	 * Sum of mini-segment distances since the last segment closed; it is reset to zero in
	 * onSegmentCompleted.
	 */
	private float segmentDistance;
	/**
	 * Running sum of each TripPoint's distance from the previous point, as returned by
	 * TripProcessor.
	 */
	private float totalMetersTravelled;
	/**
	 * Last formatted distance sent to the UI. Message 5011 is posted only when the formatted value
	 * changes, not on every fix.
	 */
	private float lastFormattedDistance;
	private float maxSpeed;
	/**
	 * Together with totalTimeMillis this gives a time-weighted average speed. For example, 10 km/h
	 * for 1000 ms and then 30 km/h for 3000 ms gives (10000 + 90000) / 4000 = 25 km/h.
	 */
	private float weightedSpeedSum;
	private float totalTimeMillis;
	private float minSpeed;
	private float currentSpeed;
	private Intent gpsServiceIntent;
	private boolean gpsServiceBound;
	private ServiceConnection gpsServiceConnection = new DriveServiceConnection(this);
	/**
	 * Set by onGpsOutage. The next accepted fix clears it and calls notifyGpsAvailable, so the UI
	 * and notifications learn GPS is back.
	 */
	boolean needsGpsRecovery;
	private BroadcastReceiver gpsStatusReceiver = new GpsStatusReceiver(this);
	/**
	 * Sequence number for TripPoints; it is pre-incremented, so the first point is numbered 1.
	 */
	private int pointCount;
	private TripProcessor tripAnalyzer;
	/**
	 * One-second fixed-rate timer that runs DriveTimerTask. It is null whenever stopped, and
	 * startTimer and stopTimer test that null to avoid a second timer.
	 */
	private Timer gpsTimer;
	private TimerTask timerTask;
	private ArrayList<TripEvent> tripEventBuffer;
	private AppPreferences settings;
	private ArrayList<TripSegment> segments;
	private SoundPool soundPool;
	private int kmSoundId;
	private int constantSpeedSoundId;
	private int easyAccelSoundId;
	private int easyBrakeSoundId;
	private int easyCornerSoundId;
	private int hardAccelSoundId;
	private int hardBrakeSoundId;
	private int hardCornerSoundId;
	/**
	 * Last result of LocationHelper.isGpsEnabled, refreshed by confirmGps, handlePauseResume and
	 * getGPSMode.
	 */
	GpsMode gpsMode;
	/**
	 * playSound only hands a sound to the SoundPool while this is true.
	 */
	boolean playbackEnabled;
	int totalDurationSeconds;
	int pausedSeconds;
	int foregroundSeconds;
	/**
	 * updateNotification treats startTimeMillis of 0 with durationMillis below 1 as a trip not yet
	 * timed, and shows the new-trip text for it.
	 */
	long durationMillis;
	long startTimeMillis;
	/**
	 * Last accepted fix. It supplies the time delta for the average speed and the trip end time in
	 * finishTrip and getCurrentTrip.
	 */
	android.location.Location previousLocation;
	long fixTime;
	int goalPerTrip;
	int autoResetGpsIntervalMs;
	GPSChangeListenerService gpsService;
	private int autoStopIntervalSeconds;
	/**
	 * Makes confirmGps run initializeTrip only once per service instance.
	 */
	boolean tripInitialized;
	LocationTracker motionDetector;
	private String logTag = "DriveService";
	/**
	 * When true, finishAndNotify leaves out the short-trip extra from its broadcast. The
	 * ACTION_FINISH_TRIP path sets it to false.
	 */
	private boolean stoppedFromActivity = false;
	private int constantSpeedTimerState;
	private int noFixCount;
	private DistanceFormatter distanceHelper;

	public DriveService() {
	}

	/**
	 * Called by a bound client. The handler receives integer message codes (5001 to 5013 and 6001
	 * to 6005), and every post checks it for null, so the service also runs with no UI attached.
	 */
	public void setEventListener(CombinedDrivingListener listener, Handler uiHandler) {
		this.eventListener = listener;
		this.uiHandler = uiHandler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * START_STICKY lets the system restart the service with a null intent, which handleIntent
	 * ignores.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		return START_STICKY;
	}


	@Override
	public void onMiniSegmentCompleted(MiniSegment mini) {
		segmentDistance += mini.distance;
		segmentType = mini.roadType;
		this.currentSegment.setSegmentTypeId(this.segmentType);
		if (uiHandler != null) {
			Message msg = Message.obtain(uiHandler, 5007);
			msg.obj = mini;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onSegmentCompleted(SegmentTracker tracker) {
		logMessageAt(String.format(Locale.US, "SEGMENT IDENTIFIED - segmentType: %d, segmentDistanceTravelled: %.3f,",
				segmentType.ordinal(), segmentDistance), System.currentTimeMillis());
		// This is the whole-trip odometer rounded down to whole kilometres, not the segment's own
		// length. If getDistanceInKMS gives 3.75, the value is 3. It becomes the closed segment's
		// end and the new segment's start.
		float segmentTravelled = (float) Math.floor(DistanceFormatter.getDistanceInKMS(totalMetersTravelled));
		closeSegment(this.currentSegment, tracker.GetCurrentMiniSegment().endLocation, segmentTravelled, segmentScore);
		segments.add(currentSegment);
		if (uiHandler != null) {
			Message msg = Message.obtain(uiHandler, 5008);
			msg.obj = tracker;
			uiHandler.sendMessage(msg);
		}
		segmentScore = 0;
		segmentDistance = 0;
		currentSegment = createSegment(this.trip, tracker.GetCurrentMiniSegment().endLocation, segmentTravelled);
		currentSegment.setSegmentTypeId(this.segmentType);
		playFeedbackByCode(12);
		Log.d(logTag, "onSegmentCompleted");

	}

	@Override
	public void onDistanceCompleted(Location start, Location current, int segmentIndex, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.distancecompleted, start, current, segmentIndex);
		// Location log line: label, index, start and end coordinates, then three numeric columns.
		// Those columns are zeroed here so the layout matches the cornering and acceleration
		// lines.
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "DISTANCE COMPLETED", segmentIndex, start.getLatitude(), start.getLongitude(), current.getLatitude(), current.getLongitude(), 0f, 0f, 0f), segmentStart, segmentEnd);
	}


	@Override
	public void onNonStopDriving(DriveEventType nonStopDrivingEvent, Location start, Location current, int duration, Date startDate, Date startEnd) {
		recordDriveEvent(nonStopDrivingEvent, start, current, duration);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "EVENT_NON_STOP_DRIVING", duration, start.getLatitude(), start.getLongitude(), current.getLatitude(), current.getLongitude(), 0f, 0f, 0f), startDate, startEnd);


	}

	@Override
	public void onLocationChanged(android.location.Location gpsLocation) {
		// With no fix flagged and more than five misses counted, this fix is dropped: the motion
		// detector is reset and the counter cleared instead of recording a point.
		if (!hasFix && noFixCount > 5) {
			motionDetector.Reset();
			noFixCount = 0;
		} else {
			// The accuracy is posted first, truncated to whole metres, so the UI indicator updates
			// even before the trip exists.
			sendAccuracyMessage((int) gpsLocation.getAccuracy());
			hasFix = false;
			if(needsGpsRecovery) {
				needsGpsRecovery = false;
				notifyGpsAvailable();
			}
			this.currentSpeed = LocationHelper.getKmsPerHour(gpsLocation.getSpeed());
			// The first fix sets both start and end to this point. updateStartLocation may then
			// swap in the cached user location, and startTrip creates the trip and first segment.
			// That must happen before recordRoutePoint below, which needs both.
			if (this.startLocation == null) {
				this.startLocation = new Location(gpsLocation.getLatitude(), gpsLocation.getLongitude());
				this.endLocation = this.startLocation;
				updateStartLocation(settings.getUserCurrentLocation(), gpsLocation);
				startTrip(this.startLocation);
			}
			Location newLocation = new Location(gpsLocation);
			// TripProcessor returns the point filled with acceleration, bearing, distance from the
			// last point, omega and centripetal acceleration. The returned object replaces the
			// local, so everything below reads those values.
			TripPoint nextPoint = new TripPoint(++pointCount, newLocation, currentSpeed, gpsLocation.getTime());
			nextPoint = tripAnalyzer.OnLocationChange(nextPoint);
			recordRoutePoint(trip, this.currentSegment, newLocation, this.currentSpeed, nextPoint._acceleration, nextPoint._bearing);
			totalMetersTravelled += nextPoint._distancefromlastpoint;
			// Because of else-if, a fix that raises maxSpeed is not also compared with minSpeed.
			if (this.currentSpeed > maxSpeed)
				maxSpeed = this.currentSpeed;
			else if (this.currentSpeed < minSpeed)
				minSpeed = this.currentSpeed;
			// Only from the second fix on: the millisecond gap between fix timestamps weights this
			// fix's speed in the average.
			if (previousLocation != null) {
				long timeDifference = timeDifference(gpsLocation, previousLocation);
				totalTimeMillis += timeDifference;
				weightedSpeedSum += currentSpeed * timeDifference;
			}
			// Compares the formatted distance, not raw metres, so the UI message goes out only
			// when the displayed distance changes.
			float tripKms = distanceHelper.getFormattedDistance(this.totalMetersTravelled);
			if (lastFormattedDistance != tripKms) {
				lastFormattedDistance = tripKms;
				if (uiHandler != null) {
					Message msg = Message.obtain(uiHandler, 5011);
					msg.obj = totalMetersTravelled;
					uiHandler.sendMessage(msg);
				}
			}

			// Comma-separated GPS log row. The three literal zeros keep column positions fixed,
			// and the bearing appears both in degrees and in radians.
			logGpsStatus(String.format(Locale.US, "%s, %d, %.7f, %.7f, %.2f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f, %.0f, %.0f, %.2f, %.3f, %.3f", dateFormat.format(new Date(gpsLocation.getTime())), gpsLocation.getTime(), gpsLocation.getLatitude(), gpsLocation.getLongitude(), gpsLocation.getAccuracy(), gpsLocation.getSpeed(), this.currentSpeed, nextPoint._acceleration, 0f, 0f, 0f, nextPoint._bearing, Math.toRadians(nextPoint._bearing), nextPoint._distancefromlastpoint, nextPoint._omega, nextPoint._centripetalAccel));
			logMessage(String.format(Locale.US, "LATLNG: %.7f %.7f, SPD: %.0f km/hr ACC: %.3f CFACC: %.3f BRG: %.0f ACCURACY: %f", gpsLocation.getLatitude(), gpsLocation.getLongitude(), this.currentSpeed, nextPoint._acceleration, nextPoint._centripetalAccel, nextPoint._bearing, gpsLocation.getAccuracy()));
			// previousLocation is replaced only after the time gap above has been computed.
			// endLocation follows the latest fix so pauses and finishTrip use it.
			previousLocation = gpsLocation;
			this.endLocation = newLocation;
			notifyLocationUpdate();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("DriveService", "onBind called");
		return binder;
	}

	/**
	 * Order matters here. Buffers and the analyzer exist before any fix can arrive, and settings
	 * load before the notification reads the sound mode. updateNotification builds
	 * ongoingNotification before startForeground uses it under the same id 200, so later
	 * notify(200) calls replace it. GPS is then checked and bound, and sounds load last.
	 */
	private void startRecording() {
		initRecordingState();
		loadSettings();
		updateNotification();
		startForeground(200, ongoingNotification);
		confirmGps();
		bindAndRegisterGps();
		loadSounds();
	}

	private void initRecordingState() {
		// Static flags read by other components through SaveDriveApplication; broadcastTripStatus
		// at the end of this method tells them to re-read.
		SaveDriveApplication.tripActive = true;
		SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_NONE;
		routeBuffer = new ArrayList<>();
		segmentEventBuffer = new ArrayList<>();
		latestEvents = new ArrayList<>();
		messageLog = new ArrayList<>();
		debugLog = new ArrayList<>();
		gpsLog = new ArrayList<>();
		locationLog = new ArrayList<>();
		segments = new ArrayList<>();
		dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss.SSS", Locale.US);
		distanceHelper = new DistanceFormatter(this);
		// The service registers itself as the acceleration, cornering and segment listener, so
		// every analyzer callback arrives in the listener methods of this class.
		tripAnalyzer = new TripProcessor(this);
		tripAnalyzer.setAccelEventListener(this);
		tripAnalyzer.setCornerEventListener(this);
		tripAnalyzer.setSegmentEventListener(this);
		broadcastTripStatus();
	}

	@Override
	public void onDestroy() {
		logMessage("Drive Service: onDestroy");
		unbindGpsService();
		stopMotionDetector();
		stopTimer();
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		unregisterGpsReceiver();
		cancelGpsNotification();
		cancelTripNotification();
		cancelAlertNotification();
		SaveDriveApplication.tripActive = false;
		SaveDriveApplication.pauseState = SaveDriveApplication.PauseState.PAUSED_BY_NONE;
		broadcastTripStatus();
		super.onDestroy();
	}

	private void initMotionDetector() {
		// The null guard keeps a second LocationTracker from starting if confirmGps runs
		// initializeTrip again.
		if (motionDetector == null) {
			motionDetector = new LocationTracker(this);
			motionDetector.Start();
		}
	}

	private void loadSounds() {
		// At most 10 simultaneous streams on the music stream. load returns ids right away, but
		// the sounds are decoded asynchronously, which is why SoundLoadListener is attached first.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		kmSoundId = soundPool.load(this, R.raw.kilometre_completed, 1);
		constantSpeedSoundId = soundPool.load(this, R.raw.constant_speed, 1);
		easyAccelSoundId = soundPool.load(this, R.raw.easy_accel, 1);
		easyBrakeSoundId = soundPool.load(this, R.raw.easy_break, 1);
		easyCornerSoundId = soundPool.load(this, R.raw.easy_corner, 1);
		hardAccelSoundId = soundPool.load(this, R.raw.hard_accel, 1);
		hardBrakeSoundId = soundPool.load(this, R.raw.hard_break, 1);
		hardCornerSoundId = soundPool.load(this, R.raw.hard_corner, 1);
	}

	/**
	 * Scales playback by the music stream's current volume. A volume of 5 out of 15 plays at 0.333
	 * on both channels. It returns the SoundPool stream id, or 0 when nothing was played.
	 */
	private int playSound(int soundId, int level) {
		int result = 0;
		if (shouldPlaySound(level)) {
			AudioManager mgr = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
			int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volumeAsPercentage = (float) streamVolume / maxVolume;
			if (playbackEnabled) {
				result = soundPool.play(soundId, volumeAsPercentage, volumeAsPercentage, 1, 0, 1f);
			}
		}
		return result;
	}

	/**
	 * Sound mode 2 plays everything. Mode 3 plays only level-2 sounds, mode 1 plays only while
	 * NewDriveActivity is in the foreground, and any other mode plays nothing. With soundEnabled
	 * false nothing plays, whatever the mode. For example, in mode 3 a hard brake (level 2) sounds
	 * but an easy brake (level 1) does not.
	 */
	private boolean shouldPlaySound(int level) {
		boolean result = false;
		if (soundEnabled) {
			switch (settings.GetUserPreferredSoundMode()) {
				case 2:
					result = true;
					break;
				case 3:
					result = level == 2;
					break;
				case 1:
					result = NewDriveActivity.isInForeground();
					break;
				default:
					result = false;
					break;
			}
		}
		return result;
	}

	/**
	 * Hides the mute button only when sound is on and the mode is 1 or 4. With sound off the
	 * button is always shown, so the user can unmute.
	 */
	private Boolean canShowMuteAction()
	{
		boolean canReturn = true;
		int userPreference = settings.GetUserPreferredSoundMode();
		if(soundEnabled) {
			if((userPreference == 1) ||
					(userPreference == 4)) {
				canReturn = false;
			}
		}
		return canReturn;
	}

	public void togglePauseResume() {
		handlePauseResume(SaveDriveApplication.IsDrivePaused() ? PauseState.PAUSED_BY_NONE : PauseState.PAUSED_BY_USER);
	}

	/**
	 * With GPS off, confirmGps reports it and no pause state changes. The local threshold in the
	 * service case is a preference value, separate from the maxSpeed field. With a threshold of 10
	 * and a current speed of 25, an activity-recognition pause is ignored.
	 */
	public void handlePauseResume(PauseState pauseState) {
		gpsMode = LocationHelper.isGpsEnabled(this);
		if (gpsMode == GpsMode.TYPE_GPS_OFF) {
			 confirmGps();
		} else {
			switch (pauseState) {
				case PAUSED_BY_USER:
					pauseByUser();
					break;
				case PAUSED_BY_SERVICE:
					settings = AppPreferences.getInstance(this);
					int maxSpeed = settings.GetAutoStopDriveSpeedThreshold();
					if(this.currentSpeed <= maxSpeed)  {
						pauseForAutoStop();
					}
					break;
				case PAUSED_BY_NONE:
					resumeCurrentTrip();
					break;
			}
		}
	}

	/**
	 * The pause state is set before pauseCurrentTrip so its notification refresh shows the paused
	 * text. The float interval is truncated to whole seconds, so 12.9 becomes 12.
	 */
	private void pauseForAutoStop() {
		SaveDriveApplication.pauseState = PauseState.PAUSED_BY_SERVICE;
		constantSpeedTimerState = ActivityRecognitionHelper.getInstance(this).GetTimerState();
		autoStopIntervalSeconds = (new Float(settings.GetAutoStopDriveInterval())).intValue();
		pauseCurrentTrip();
		SaveDriveApplication.ScheduleTimerForTrip();
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(5004);
		}
	}

	/**
	 * As with auto-stop, the state is set before pausing so the notification shows paused; the UI
	 * gets 5005 instead of 5004.
	 */
	private void pauseByUser() {
		SaveDriveApplication.pauseState = PauseState.PAUSED_BY_USER;
		pauseCurrentTrip();
		SaveDriveApplication.ScheduleTimerForTrip();
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(5005);
	}

	/**
	 * Either branch persists the choice and rebuilds the notification, so the mute button's icon
	 * and label flip; 6004 tells the UI.
	 */
	public void toggleAudio() {
		if (soundEnabled) disableSound();
		else enableSound();
		if (uiHandler != null) uiHandler.sendEmptyMessage(6004);
	}

	private void pauseMotionDetector() {
		if (motionDetector != null)
			motionDetector.Pause();
	}

	private void resumeMotionDetector() {
		if (motionDetector != null)
			motionDetector.Resume();
	}

	private void stopMotionDetector() {
		if (motionDetector != null)
			motionDetector.Stop();
	}

	private void enableSound() {
		soundEnabled = true;
		settings.SetIsSoundEnabled(true);
		updateNotification();
	}

	private void disableSound() {
		soundEnabled = false;
		settings.SetIsSoundEnabled(false);
		updateNotification();
	}

	/**
	 * Fixes collected before the drive was recognised are fed through onLocationChanged in order,
	 * so the earliest one becomes the trip start. It depends on startRecording having set up
	 * settings, buffers and the analyzer first.
	 */
	private void replayLocations(ArrayList<android.location.Location> delayedLocations) {
		if (delayedLocations != null) {
			try {
				for (android.location.Location delayedLocation : delayedLocations) {
					this.onLocationChanged(delayedLocation);
				}
			} catch (Exception e) {
				// replay stops at the first failing location
			}
		}
	}

	@Override
	public void onEasyCornering(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double speed, double radius, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.easycornering, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "EASY CORNERING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, speed, radius), segmentStart, segmentEnd);
	}

	@Override
	public void onNormalCornering(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double speed, double radius, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.normalcornering, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "NORMAL CORNERING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, speed, radius), segmentStart, segmentEnd);
	}

	@Override
	public void onHardCornering(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double speed, double radius, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.hardcornering, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "HARD CORNERING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, speed, radius), segmentStart, segmentEnd);
	}

	@Override
	public void onEasyAcceleration(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.easyaccel, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "EASY ACCELERATION", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);

	}

	@Override
	public void onEasyBraking(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.easybraking, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "EASY BRAKING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);

	}

	@Override
	public void onNormalAcceleration(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.normalaccel, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "NORMAL ACCELERATION", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);

	}

	@Override
	public void onNormalBraking(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.normalbreaking, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "NORMAL BRAKING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);
	}

	@Override
	public void onHardAcceleration(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.hardaccel, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "HARD ACCELERATION", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);
	}

	@Override
	public void onHardBraking(Location startLoc, Location endLoc, int segmentIndex, double acceleration, double deviceRotation, double userAcceleration, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.hardbreaking, startLoc, endLoc, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "HARD BRAKING", segmentIndex, startLoc.getLatitude(), startLoc.getLongitude(), endLoc.getLatitude(), endLoc.getLongitude(), acceleration, deviceRotation, userAcceleration), segmentStart, segmentEnd);
	}

	@Override
	public void onConstantSpeed(Location startLocation, Location endLocation, int segmentIndex, double speed, double bearing, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.slowconstantspeed, startLocation, endLocation, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "CONSTANT SPEED", segmentIndex, startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude(), bearing, 0f, 0f), segmentStart, segmentEnd);
	}

	@Override
	public void onConstantNormalSpeed(Location startLocation, Location endLocation, int segmentIndex, double speed, double bearing, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.mediumconstantspeed, startLocation, endLocation, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "CONSTANT NORMAL SPEED", segmentIndex, startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude(), bearing, 0f, 0f), segmentStart, segmentEnd);
	}

	@Override
	public void onConstantHighSpeed(Location startLocation, Location endLocation, int segmentIndex, double speed, double bearing, Date segmentStart, Date segmentEnd) {
		recordDriveEvent(DriveEventType.highconstantspeed, startLocation, endLocation, segmentIndex);
		logLocationSpan(String.format(Locale.US, "%s,%d,%.7f,%.7f,%.7f,%.7f,%.0f,%.3f,%.3f", "CONSTANT HIGH SPEED", segmentIndex, startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude(), bearing, 0f, 0f), segmentStart, segmentEnd);
	}



	/**
	 * Maps numeric alert codes to a sound and a level for shouldPlaySound. Codes not listed play
	 * nothing. onSegmentCompleted calls it with 12, which plays the constant-speed sound at level
	 * 3.
	 */
	private void playFeedbackByCode(int alertCode) {
		// Preferences are fetched again on each call, so turning live feedback off mid-trip takes
		// effect at the next event.
		settings = AppPreferences.getInstance(this);
		if (settings.isLiveFeedbackEnabled()) {
			switch (alertCode) {
				case 2:
					playSound(hardAccelSoundId, 2);
					break;
				case 3:
					playSound(hardBrakeSoundId, 2);
					break;
				case 4:
				case 11:
					playSound(kmSoundId, 1);
					break;
				case 5:
					playSound(easyAccelSoundId, 1);
					break;
				case 6:
					playSound(easyBrakeSoundId, 1);
					break;
				case 9:
					playSound(easyCornerSoundId, 1);
					break;
				case 10:
					playSound(hardCornerSoundId, 2);
					break;
				case 12:
					playSound(constantSpeedSoundId, 3);
					break;
				case 13:
					playSound(easyAccelSoundId, 3);
					break;
				case 14:
					playSound(easyBrakeSoundId, 3);
					break;
				case 15:
					playSound(kmSoundId, 3);
					break;
				case 16:
					playSound(kmSoundId, 2);
					break;
				case 19:
				case 20:
				case 21:
					playSound(hardBrakeSoundId, 2);
					break;
			}
		}
	}

	/**
	 * Level 2 marks the events that sound mode 3 still plays: hard acceleration, braking and
	 * cornering, non-stop driving and high constant speed. Types with no case, such as
	 * distancecompleted, play nothing.
	 */
	private void playFeedbackForEvent(DriveEventType driveEventType) {
		settings = AppPreferences.getInstance(this);
		if (settings.isLiveFeedbackEnabled()) {
			switch (driveEventType) {
				case easybraking:
					playSound(easyBrakeSoundId, 1);
					break;
				case easyaccel:
					playSound(easyAccelSoundId, 1);
					break;
				case easycornering:
				case normalcornering:
					playSound(easyCornerSoundId, 1);
					break;
				case nonstopdrivinglevel1:
				case nonstopdrivinglevel2:
				case nonstopdrivinglevel3:
					playSound(hardBrakeSoundId, 2);
					break;
				case normalaccel:
					playSound(easyAccelSoundId, 3);
					break;
				case highconstantspeed:
					playSound(kmSoundId, 2);
					break;
				case slowconstantspeed:
					playSound(kmSoundId, 1);
					break;
				case mediumconstantspeed:
					playSound(kmSoundId, 3);
					break;
				case hardcornering:
					playSound(hardCornerSoundId, 2);
					break;
				case hardbreaking:
					playSound(hardBrakeSoundId, 2);
					break;
				case hardaccel:
					playSound(hardAccelSoundId, 2);
					break;
				case normalbreaking:
					playSound(easyBrakeSoundId, 3);
					break;
			}
		}
	}

	/**
	 * Negative scores subtract, but the total never goes below zero. From 5, adding -8 gives 0
	 * rather than -3, and then adding 4 gives 4.
	 */
	private void addSegmentScore(int score) {
		segmentScore += score;
		segmentScore = segmentScore < 0 ? 0 : segmentScore;
	}

	/**
	 * Always returns 0, so the base term in computeTripScore adds nothing.
	 */
	private int getBaseScore() {
		int result = 0;
		return result;
	}

	/**
	 * If the cached user location is within the formatted distance of 1 from the first fix, the
	 * cached coordinates become the start. Otherwise the fix's own coordinates are used.
	 */
	private void updateStartLocation(android.location.Location cached, android.location.Location gpsLocation) {
		double distanceBetween = tripAnalyzer.getDistanceBetween(cached, gpsLocation);
		if(distanceHelper.getDistanceFromMeters((float) distanceBetween) <= 1f) {
			this.startLocation = new Location(cached.getLatitude(), cached.getLongitude());
		} else {
			this.startLocation = new Location(gpsLocation.getLatitude(), gpsLocation.getLongitude());}
	}

	/**
	 * Creates the trip, attaches a car, opens the first segment at 0 km and starts the one-second
	 * timer. It then starts the asynchronous start-address lookup and broadcasts, so other screens
	 * see the new trip.
	 */
	private void startTrip(Location startLocation) {
		this.trip = TripServiceHelper.getInstance().StartTrip(this, startLocation);
		assignCarToTrip();
		this.currentSegment = createSegment(this.trip, startLocation, 0f);
		startTimer();
		resolveStartAddress(startLocation);
		broadcastTripStatus();
	}

	/**
	 * Fills in a car only when the trip has none. finishTrip calls it again, so a primary car that
	 * appears during the drive still gets attached.
	 */
	private void assignCarToTrip() {
		if (trip != null && (trip.getCarID() == null || trip.getCarID().isEmpty())) {
			UserCar defaultCar = UserCarManager.getInstance().getPrimaryUserCar(getApplicationContext());
			if (defaultCar != null) {
				this.trip.setCarID(defaultCar.getServerId());
				currentCar = defaultCar;
			}
		}
	}

	/**
	 * Carries no extras; receivers must read the static SaveDriveApplication state to learn what
	 * changed.
	 */
	private void broadcastTripStatus() {
		Intent statusUpdateIntent = new Intent("TRIP_STATUS_CHANGED");
		LocalBroadcastManager.getInstance(this).sendBroadcast(statusUpdateIntent);
	}

	/**
	 * Offline, only coordinates go to analytics. Online, the address is resolved asynchronously,
	 * and StartLocationCallback keeps the start location for when the answer arrives.
	 */
	private void resolveStartAddress(Location startLocation) {
		if (!NetworkHelper.IsInternetAvailable(this)) {
			AnalyticsLogger.logTripStart(this, trip.getUniqueId(), SaveDriveApplication.appStarted, startLocation.getLatitude(),
					startLocation.getLongitude());
		} else {
			PlayServicesLocationTracker locationTracker = new PlayServicesLocationTracker();
			locationTracker.GetLocationAddress(this, startLocation, new StartLocationCallback(this, startLocation));
		}
	}

	/**
	 * The score is the base plus the total read through TripSegmentManager. Once segments have
	 * closed, the open segment's score is scaled up by its fraction and added only if
	 * ScoreCalculator accepts it. A segmentScore of 40 with fraction 0.5 adds 80. This method
	 * overwrites segmentScore with the scaled value, and finishTrip then stores that value on the
	 * last segment.
	 */
	private void computeTripScore() {
		int miniScore = this.getBaseScore();
		int pendingEvents = this.segmentEventBuffer != null ? this.segmentEventBuffer.size() : 0;
		int score = miniScore + this.fetchTotalScore();
		float fractionMultiplier = 1;
		if(completedSegments > 0) {
			float segmentFractionDistance = (float) DistanceFormatter.getDistanceInKMS(tripAnalyzer.segmentTracker.getSegmentDistance());
			fractionMultiplier = ScoreCalculator.GetSegmentFraction(segmentFractionDistance, this.segmentType.ordinal());
			Log.d("Short", "segmentDistance: " + segmentFractionDistance + "segmentFraction: " + fractionMultiplier + "segmentScore: " + segmentScore);
			if (ScoreCalculator.isValidSegmentFraction(segmentFractionDistance, pendingEvents, this.segmentType.ordinal())) {
				this.segmentScore = Math.round(segmentScore / fractionMultiplier);
				score += this.segmentScore;
				Log.d("Short valid", "segmentDistance: " + segmentFractionDistance + "segmentFraction: " + fractionMultiplier + "segmentScore: " + segmentScore);
			}
		} else {score += this.segmentScore;}
		trip.setTotalScore(score);
		// The divisor is at least 1. The division is integer division before the float conversion,
		// so 171 over 2 segments gives 85. A negative total gives 0.
		int totalsegments = completedSegments > 0 ? completedSegments : 1;
		float tripScore = new Float(score < 0 ? 0 : score / totalsegments);
		tripScore = Math.round(tripScore);
		trip.setTripScore(Math.round(tripScore));
		logMessageAt("____________________________________________________________________________", new Date().getTime());
		logMessageAt(String.format(Locale.US,"Total completed segments: %d, Last Segment Fraction: %.9f, TotalTripScore: %d, Final Trip Score: %d", completedSegments, fractionMultiplier, score, Math.round(tripScore)), new Date().getTime());
	}

	/**
	 * Builds the ongoing notification in one of three text states: paused, not yet timed (new trip
	 * plus the start address), or running (distance and duration). It posts under id 200, the
	 * foreground id, so it replaces the current one.
	 */
	final void updateNotification() {
		String notificationCaption = "", notificationTitle = "", notificationLine = "", notificationBigTitle = "";

		String startAddress = startAddressText();
		double totalKilometers = DistanceFormatter.getDistanceInKMS(totalMetersTravelled);
		if (SaveDriveApplication.IsDrivePaused()) {
			notificationTitle = getString(R.string.ongoing_trip_notification_title);
			notificationCaption = getString(R.string.paused_trip_notification_content);
			notificationBigTitle = getString(R.string.paused_trip_notification_content);
			notificationLine = getString(R.string.paused_trip_notification_content);
		} else if (startTimeMillis == 0 && durationMillis < 1) {
			notificationTitle = getString(R.string.new_trip_started_notification_content);
			if (startAddress != null && startAddress.trim().length() > 0)
				notificationCaption = getString(R.string.ongoing_trip_notification_started_at) + " " + startAddress;
			notificationBigTitle = getString(R.string.new_trip_started_notification_content);
			notificationLine = "";
		} else {
			notificationTitle = getString(R.string.ongoing_trip_notification_title);
			notificationLine = Utilities.getDistanceAndDurationText(this, startTimeMillis, durationMillis, totalKilometers);
			notificationBigTitle = getString(R.string.ongoing_trip_notification_content);
			notificationCaption = notificationLine;
		}

		// On the first call only the manager is fetched. Later calls first cancel the four
		// PendingIntents from the previous build, which are always set by then because the manager
		// is assigned only on that first call.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		} else {
			contentIntent.cancel();
			muteIntent.cancel();
			finishTripIntent.cancel();
			deleteIntent.cancel();
		}

		Intent intent = new Intent(this, NewDriveActivity.class).putExtra("INTENT_ACTION",
				"ACTION_CURRENT_TRIP");
		contentIntent = PendingIntent.getActivity(getApplicationContext(), 201, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Targets this service, so tapping Mute delivers ACTION_MUTE to handleIntent and then to
		// toggleAudio.
		Intent muteIntent = new Intent(this, DriveService.class).putExtra("INTENT_ACTION", "ACTION_MUTE");
		this.muteIntent = PendingIntent.getService(this, 202, muteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		this.deleteIntent = PendingIntent.getActivity(this, 304,
				new Intent(this, NewDriveActivity.class).putExtra("INTENT_ACTION", "ACTION_DELETE"),
				PendingIntent.FLAG_UPDATE_CURRENT);


		this.finishTripIntent = PendingIntent.getActivity(this, 305,
				new Intent(this, NewDriveActivity.class).putExtra("INTENT_ACTION", "ACTION_FINISH_TRIP"),
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder ongoingTripNotification = new NotificationCompat.Builder(this)
				.setContentIntent(contentIntent).setContentTitle(notificationTitle).setContentText(notificationCaption)
				.setSmallIcon(R.drawable.on_going_trip_icon_for_notification).setAutoCancel(false).setOngoing(true);
		// The mute action shows the current state, a sound icon with Mute or a sound-off icon with
		// Unmute. Delete and Finish are always added.
		if(canShowMuteAction()) {
			if (soundEnabled)
				ongoingTripNotification.addAction(R.drawable.sound_icon_for_notification, getString(R.string.ongoing_trip_notification_mute), this.muteIntent);
			else
				ongoingTripNotification.addAction(R.drawable.soundoff_icon_for_notification, getString(R.string.ongoing_trip_notification_unmute), this.muteIntent);
		}
			ongoingTripNotification.addAction(R.drawable.delete_icon_for_notification, getString(R.string.ongoing_trip_notification_delete), this.deleteIntent)
					.addAction(R.drawable.finished_trip_icon_for_notification, getString(R.string.ongoing_trip_notification_Finish), this.finishTripIntent);

		NotificationCompat.InboxStyle notificationText = new NotificationCompat.InboxStyle();
		notificationText.setBigContentTitle(notificationBigTitle);
		// The distance and duration line is added only when not paused. While paused the title and
		// caption already carry the paused text.
		if (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_NONE)
			notificationText.addLine(notificationLine);
		if (startAddress != null && startAddress.trim().length() > 0)
			notificationText.addLine(getString(R.string.ongoing_trip_notification_started_at) + " " + startAddress);
		ongoingTripNotification.setStyle(notificationText);
		ongoingNotification = ongoingTripNotification.build();
		notificationManager.notify(200, ongoingNotification);
	}

	/**
	 * The parameter is the finished Trip. If this instance has already shown a finished
	 * notification, its intents and notification 300 are cancelled first. Request code 304 is also
	 * used by the ongoing delete intent, but the target activity differs, so the system keeps them
	 * as separate PendingIntents.
	 */
	private void showFinishedTripNotification(Trip notification) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (finishedNotification != null) {
				tripOverviewIntent.cancel();
				notMyTripIntent.cancel();
				deleteIntent.cancel();
				notificationManager.cancel(300);
			}

			Intent completedDriveIntent = new Intent(this, TripOverviewActivity.class)
					.putExtra("TRIP_ITEM", notification);
			completedDriveIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			tripOverviewIntent = PendingIntent.getActivity(this, 302, completedDriveIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent notMyTripIntent = new Intent(this, TripOverviewActivity.class)
					.putExtra("INTENT_ACTION", "ACTION_NOT_MY_TRIP")
					.putExtra("TRIP_ITEM", notification);
			notMyTripIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.notMyTripIntent = PendingIntent.getActivity(this, 301, notMyTripIntent, PendingIntent.FLAG_UPDATE_CURRENT);


			Intent deleteTripIntent = new Intent(this, TripOverviewActivity.class)
					.putExtra("INTENT_ACTION", "ACTION_DELETE_TRIP")
					.putExtra("TRIP_ITEM", notification);
			deleteTripIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			deleteIntent = PendingIntent.getActivity(this, 304, deleteTripIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent shareIntent = new Intent(this, TripOverviewActivity.class)
					.putExtra("INTENT_ACTION", "ACTION_SHARE_TRIP")
					.putExtra("TRIP_ITEM", notification);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.shareIntent = PendingIntent.getActivity(this, 303, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			float totalDistance = notification.getDistanceTravelled();
			// The duration is split into hours and leftover minutes: 5400000 ms gives 1 hour and
			// 90 % 60 = 30 minutes.
			long totalTime = notification.getEndTime().getTime() - notification.getStartTime().getTime();
			long durationHours = TimeUnit.MILLISECONDS.toHours(totalTime);
			long durationMinutes = TimeUnit.MILLISECONDS.toMinutes(totalTime) % 60;
			String preferredText = Utilities.getDistanceAndDurationText(this, durationHours, durationMinutes, totalDistance);

			final String startAddress = startAddressSummary(notification);
			final String endAddress = endAddressSummary(notification);
			// The content text falls back to the distance and duration text unless both a start
			// and an end address summary are non-empty.
			String startLocation = preferredText;
			if ((startAddress != null) && (!startAddress.isEmpty()) && (endAddress != null) && (!endAddress.isEmpty()))
				startLocation = startAddress + " - " + endAddress;

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentIntent(this.tripOverviewIntent)
					.setContentTitle(getString(R.string.finished_trip_notification_title))
					.setContentText(startLocation).setSmallIcon(R.drawable.finished_trip_icon_for_notification)
					.setAutoCancel(true).setOngoing(false)
					.addAction(R.drawable.not_my_trip_icon_for_notification, getString(R.string.finished_trip_i_was_not_driving), this.notMyTripIntent)
					.addAction(R.drawable.delete_icon_for_notification, getString(R.string.ongoing_trip_notification_delete), this.deleteIntent)
					.addAction(R.drawable.share_icon_for_notification, getString(R.string.finished_trip_share_option_title), this.shareIntent);
			NotificationCompat.InboxStyle finishedTripNotification = new NotificationCompat.InboxStyle();
			finishedTripNotification.setBigContentTitle(getString(R.string.finished_trip_notification_title));
			if ((startAddress != null) && (!startAddress.isEmpty()) && (endAddress != null) && (!endAddress.isEmpty())) {
				finishedTripNotification.addLine(startAddress + " -");
				finishedTripNotification.addLine(endAddress);
			}

			if ((preferredText != null) && (!preferredText.isEmpty()))
				finishedTripNotification.addLine(preferredText);
			builder.setStyle(finishedTripNotification);

			finishedNotification = builder.build();
			mNotifyMgr.notify(300, finishedNotification);
		}

	}

	/**
	 * Stops the motion detector and the one-second timer, redraws the notification (callers set
	 * the pause state first) and writes a pause marker into the route.
	 */
	public void pauseCurrentTrip() {
		pauseMotionDetector();
		stopTimer();
		updateNotification();
		recordPauseRoute();
	}

	/**
	 * Records the last known location with speed, acceleration and bearing all set to -2.0. This
	 * tells pause and outage points apart from the fixes recorded in onLocationChanged.
	 */
	private void recordPauseRoute() {
		if (trip != null) {
			recordRoutePoint(trip, this.currentSegment, this.endLocation, -2.0, -2.0, -2.0);
		}
	}

	/**
	 * Empty when there is no trip or no start city yet, which is the case until the start-address
	 * lookup has filled the trip in.
	 */
	private String startAddressText() {
		return trip == null || trip.getStartLocationCity() == null ?
				"" :
				trip.getStartLocationStreet() + ", " + trip.getStartLocationCity();

	}

	/**
	 * The start city is appended only when it differs from the end city. A start of "Main St,
	 * Riverton" with an end city of Riverton yields just "Main St".
	 */
	private String startAddressSummary(Trip trip) {
		String result = "";
		if ((trip != null) && (trip.getStartLocationStreet() != null) && (trip.getStartLocationStreet().length() != 0)) {
			result = trip.getStartLocationStreet();
			if ((trip.getStartLocationCity() != null) && (trip.getStartLocationCity().length() != 0)) {
				if (!trip.getStartLocationCity().equals(trip.getEndLocationCity()))
					result += ", " + trip.getStartLocationCity();
			}
		}
		return result;
	}

	/**
	 * The end city is appended only when the start city is known and different, so an unresolved
	 * start city leaves just the street.
	 */
	private String endAddressSummary(Trip trip) {
		String result = "";
		if ((trip != null) && (trip.getEndLocationStreet() != null) && (trip.getEndLocationStreet().length() != 0)) {
			result = trip.getEndLocationStreet();
			if ((trip.getEndLocationCity() != null) && (trip.getEndLocationCity().length() != 0)) {
				if (trip.getStartLocationCity() != null) {
					if(!trip.getStartLocationCity().equals(trip.getEndLocationCity()))
						result += ", " + trip.getEndLocationCity();
				}
			}
		}
		return result;
	}

	String extractLocality(Address address) {
		String result = address.getLocality();
		return result;
	}

	/**
	 * Prefers the sub-locality and falls back to the thoroughfare; the result is null if the
	 * Address has neither.
	 */
	String extractAreaName(Address address) {
		String result = address.getSubLocality();
		if (result == null)
			result = address.getThoroughfare();
		return result;
	}



	/**
	 * Reverses a pause. It clears the state and the app-level timer, restarts the one-second timer
	 * and the detector, and refreshes the notification. It then zeroes pausedSeconds and lets
	 * TripProcessor reset for resumed driving before telling the UI (5006).
	 */
	public void resumeCurrentTrip() {
		SaveDriveApplication.pauseState = PauseState.PAUSED_BY_NONE;
		SaveDriveApplication.StopTimerForTrip();
		startTimer();
		resumeMotionDetector();
		updateNotification();
		pausedSeconds = 0;
		tripAnalyzer.handleResumeDrive();
		if (uiHandler != null) uiHandler.sendEmptyMessage(5006);
	}

	/**
	 * Actions are matched case-insensitively, and unknown actions or a missing action are ignored.
	 * ACTION_STOP_DRIVE reads settings loaded by startRecording and stops only at or below the
	 * speed threshold. Pause and resume need an INTENT_SOURCE extra; an activity-recognition
	 * resume only undoes a pause that the service started, never a user pause.
	 */
	public void handleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getStringExtra("INTENT_ACTION");
			if (action != null) {
				if (action.equalsIgnoreCase("START_RECORDING_TRIP")){
					startRecording();
					ArrayList<android.location.Location> delayedLocations = intent.getParcelableArrayListExtra("LOCATION_LIST_UNTIL_DRIVE_BEGINS");
					if (delayedLocations != null)
						replayLocations(delayedLocations);
				}
				else if (action.equalsIgnoreCase("ACTION_MUTE"))
						toggleAudio();
				else if (action.equalsIgnoreCase("ACTION_STOP_DRIVE")) {
					int maxSpeed = settings.GetAutoStopDriveSpeedThreshold();
						if(this.currentSpeed <= maxSpeed)  {
							stopCurrentTrip();
						}
				}
				else if (action.equalsIgnoreCase("ACTION_PAUSE_TRIP")) {
					if (intent.hasExtra("INTENT_SOURCE")) {
						String valueExtra = intent.getStringExtra("INTENT_SOURCE");
						if (valueExtra != null) {
							if (valueExtra.equalsIgnoreCase("SOURCE_MANUAL")) handlePauseResume(PauseState.PAUSED_BY_USER);
							else if (valueExtra.equalsIgnoreCase("SOURCE_ACTIVITY_RECOGNITION")) handlePauseResume(PauseState.PAUSED_BY_SERVICE);
						}
					}
				}
				else if (action.equalsIgnoreCase("ACTION_RESUME_TRIP")) {
					if (intent.hasExtra("INTENT_SOURCE")) {
						String valueExtra = intent.getStringExtra("INTENT_SOURCE");
						if (valueExtra != null) {
							if (valueExtra.equalsIgnoreCase("SOURCE_MANUAL")) handlePauseResume(PauseState.PAUSED_BY_NONE);
							else if (valueExtra.equalsIgnoreCase("SOURCE_ACTIVITY_RECOGNITION")) {
								if (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_SERVICE) handlePauseResume(PauseState.PAUSED_BY_NONE);
							}
						}
					}
				}
				else if (action.equalsIgnoreCase("ACTION_FINISH_TRIP")) {
						// Clearing stoppedFromActivity here lets finishAndNotify add the
						// short-trip extra for a trip finished from the notification.
						UserActivityLogger.putUserActivityEvent(this, 1015);
						stoppedFromActivity = false;
						stopCurrentTrip();
				}
			}
		}
	}

	private TripSegment createSegment(Trip trip, Location startingLocation, float startingKms) {
		return TripSegmentManager.getInstance().CreateTripSegment(this, trip, startingLocation, startingKms);
	}

	/**
	 * Sets the end location, kilometre reading and score, persists the segment, then counts it in
	 * completedSegments.
	 */
	private void closeSegment(TripSegment segment, Location endLocation, float kmsTravelled, int totalScore) {
		segment.setEndLocation(endLocation);
		segment.setEndKMS(kmsTravelled);
		segment.setScore(totalScore);
		TripSegmentManager.getInstance().UpdateTripSegment(this, segment);
		completedSegments++;
	}

	/**
	 * Buffers are written out first. computeTripScore then runs before the final closeSegment, so
	 * the last segment is stored with the scaled segmentScore that computeTripScore left behind.
	 * The end time comes from previousLocation, which is set because a trip exists only after a
	 * fix. Online, the end address is resolved before the server stop; offline, the trip stops
	 * right away.
	 */
	private void finishTrip() {
		if (trip != null) {
			trip.setDistanceTravelled(new Float(DistanceFormatter.getDistanceInKMS(totalMetersTravelled)));
			trip.setStartLocation(this.startLocation);
			trip.setEndLocation(this.endLocation);
			assignCarToTrip();
			AnalyticsLogger.logTripEnd();
			flushRoutes();
			flushSegmentEvents();
			flushTripEvents();
			computeTripScore();
			closeSegment(this.currentSegment, trip.getEndLocation(), trip.getDistanceTravelled(), segmentScore);
			trip.setForegroundSeconds(foregroundSeconds);
			trip.setEndTime(new Date(previousLocation.getTime()));
			trip.setMaxSpeed(maxSpeed);
			trip.setAverageSpeed(getAverageSpeed());
			cancelTripNotification();
			cancelGpsNotification();
			cancelAlertNotification();
			if (NetworkHelper.IsInternetAvailable(this)) {
				PlayServicesLocationTracker locationTracker = new PlayServicesLocationTracker();
				locationTracker.GetLocationAddress(this, this.trip.getEndLocation(),
						new EndLocationCallback(this));
			} else {
				stopTripOnServer();
			}
		} else {finishWithoutTrip();}
	}

	/**
	 * Broadcasts first so other screens see the inactive flags, then asks TripServiceHelper to
	 * stop the trip, with TripCallback receiving the outcome.
	 */
	final void stopTripOnServer() {
		broadcastTripStatus();
		logMessage("Drive Activity: stopTrip");
		if (this.trip != null) {
			TripServiceHelper.getInstance().StopTrip(this, this.trip, new TripCallback(this));
		}
	}

	/**
	 * Returns km/h weighted by time between fixes, or 0 before two fixes have been recorded.
	 */
	public float getAverageSpeed() {
		return weightedSpeedSum > 0f && totalTimeMillis > 0f ? (weightedSpeedSum / totalTimeMillis) : 0;
	}

	public float getCurrentSpeed() { return currentSpeed; }

	/**
	 * Resets state before notifying anyone. The broadcast carries request code 1 and result -1,
	 * the platform's RESULT_OK value. The short-trip extra is added only when the trip was not
	 * stopped from the activity and its status is the short-trip type. The service then leaves the
	 * foreground, removes its notification and stops itself.
	 */
	void finishAndNotify(Trip trip) {
		this.resetState();
		Intent nextPageIntent = new Intent("FINISHED_WITH_RESULT");
		nextPageIntent.putExtra("TRIP_ITEM", trip);
		nextPageIntent.putExtra("REQUEST_CODE", 1);
		nextPageIntent.putExtra("RESULT_CODE", -1);
		if(!stoppedFromActivity && TripStatus.TYPE_SHORT_TRIP.equalsName(trip.getStatus())) {
			nextPageIntent.putExtra("SHOW_SMALL_TRIP_NOTIFICATION", 3);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(nextPageIntent);

		if (uiHandler != null) {
			Message msg = Message.obtain(uiHandler, 5009);
			msg.obj = this.trip;
			uiHandler.sendMessage(msg);
		}
		showFinishedTripNotification(this.trip);
		stopForeground(true);
		stopSelf();
		settings.updateTripsCountUntilRating();
		settings.updateTripFinishedCount();
	}

	/**
	 * The counterpart of finishAndNotify when no fix ever created a trip. The UI gets 5010, and
	 * nothing is stored or notified.
	 */
	final void finishWithoutTrip() {
		if (uiHandler != null) {
			Message msg = Message.obtain(uiHandler, 5010);
			uiHandler.sendMessage(msg);
		}
		this.resetState();
		stopForeground(true);
		stopSelf();
	}

	/**
	 * Clears all three notifications, the GPS binding, the timer, the static trip flags and the
	 * logs, then broadcasts the inactive status.
	 */
	private void resetState() {
		cancelTripNotification();
		cancelGpsNotification();
		cancelAlertNotification();
		unbindGpsService();
		stopTimer();
		SaveDriveApplication.appStarted = false;
		SaveDriveApplication.tripActive = false;
		SaveDriveApplication.pauseState = PauseState.PAUSED_BY_NONE;
		clearDebugLog();
		clearGpsLog();
		clearLocationLog();
		broadcastTripStatus();
	}

	private int fetchTotalScore() {
		return TripSegmentManager.getInstance().getTotalTripScore(this, trip.getLocalId());
	}

	private void cancelTripNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Id 200 is the ongoing trip notification; 401 is the GPS-disabled alert and 403 the
		// battery-saving alert.
		notificationManager.cancel(200);
	}

	private void cancelAlertNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(403);
	}

	/**
	 * The fourth argument is stored as the route speed and the fifth as its acceleration, matching
	 * onLocationChanged, which passes current speed and then acceleration. An infinite
	 * acceleration is stored as 0. The buffer is flushed once it holds 30 points.
	 */
	private void recordRoutePoint(Trip currentTrip, TripSegment currentSegment, Location current, double distance, double speed, double bearing) {
		TripRoute route = new TripRoute(currentTrip.getLocalId());
		route.setSegmentId(currentSegment.getLocalId());
		route.setTimeStamp(new Date());
		route.setLocation(current);
		route.setSpeed(new Float(distance));
		if (!Double.isInfinite(speed))
			route.setAcceleration(new Float(speed));
		else
			route.setAcceleration(0f);
		route.setBearing(bearing);
		routeBuffer.add(route);
		if (routeBuffer.size() >= 30) flushRoutes();
	}

	/**
	 * The int argument is the event's score. The segment event is persisted, the score added, the
	 * sound played, and the DrivingEvent sent to the listener.
	 */
	private void recordDriveEvent(DriveEventType eventType, Location startLocation, Location endLocation, int distance) {
		recordSegmentEvent(this.trip, startLocation, endLocation, eventType, distance);
		addSegmentScore(distance);
		DrivingEvent evt;
		playFeedbackForEvent(eventType);
		evt = new DrivingEvent();
		evt.level = eventType;
		evt.startLocation = startLocation;
		evt.endLocation = endLocation;
		evt.score = distance;
		if (eventListener != null) {
			eventListener.onEventOccured(evt);
		}
		latestEvents.add(evt);
		// Keeps the list at two. With events a, b and c, adding c gives [a, b, c], and removing
		// index 1 leaves [a, c].
		if (latestEvents.size() > 2) latestEvents.remove(1);
	}

	private void recordSegmentEvent(Trip currentTrip, Location current, Location startLocation, DriveEventType eventType, int segmentEventValue) {
		// Skipped until the first segment exists. The event type is converted through its value to
		// EnumTypes.EventType, and the buffer is flushed at 30 entries.
		if (currentSegment != null) {
			EnumTypes.EventType selectedEventType = EnumTypes.EventType.valueOf(eventType.getValue());
			SegmentEvent segmentEvent = new SegmentEvent(currentSegment.getLocalId());
			segmentEvent.setLocation(current);
			segmentEvent.setEndLocation(startLocation);
			segmentEvent.setLocalTripId(currentTrip.getLocalId());
			segmentEvent.setEventType(selectedEventType);
			segmentEvent.setScore(segmentEventValue);
			segmentEventBuffer.add(segmentEvent);
			if (segmentEventBuffer.size() >= 30) flushSegmentEvents();
		}
	}

	/**
	 * The buffer is copied and cleared before the copy is handed off, so later points start a
	 * fresh batch. flushSegmentEvents works the same way.
	 */
	private void flushRoutes() {
		TripRoute[] routes = routeBuffer.toArray(new TripRoute[routeBuffer.size()]);
		routeBuffer.clear();
		TripRouteManager.getInstance().LogTripRoute(this, routes);
	}

	private void flushSegmentEvents() {
		SegmentEvent[] segmentEvents = segmentEventBuffer.toArray(new SegmentEvent[segmentEventBuffer.size()]);
		segmentEventBuffer.clear();
		SegmentEventLogger.getInstance().LogSegmentEvents(this, segmentEvents);
	}

	private void flushTripEvents() {
		// Skips when the buffer has never been created.
		if (tripEventBuffer != null) {
			TripEvent[] tripEvents = tripEventBuffer.toArray(new TripEvent[tripEventBuffer.size()]);
			tripEventBuffer.clear();
			TripEventManager.getInstance().LogTripEvents(this, tripEvents);
		}
	}

	public void uploadData(Trip trip) {
		TripServiceHelper.getInstance().uploadData(this, trip);
	}

	public int getTotalDurationSeconds() {
		return totalDurationSeconds;
	}

	public int getTripInForegroundSeconds() {
		return foregroundSeconds;
	}

	/**
	 * Returns null rather than an empty array when no event has been recorded.
	 */
	public DrivingEvent[] getLatestEvents() {
		return latestEvents != null && latestEvents.size() > 0 ? latestEvents.toArray(new DrivingEvent[latestEvents.size()]) : null;
	}

	public float getTotalMetersTravelled() {
		return totalMetersTravelled;
	}

	public int getSegmentScore() {
		return segmentScore;
	}

	public Trip getCurrentTrip() {
		// The trip is refreshed only once it has a stored local id above zero. Each call
		// recomputes the score; the open segment keeps its score, which only finishTrip rescales.
		if (trip != null && trip.getLocalId() > 0) {
			int openSegmentScore = segmentScore;
			computeTripScore();
			segmentScore = openSegmentScore;
			trip.setDistanceTravelled(new Float(DistanceFormatter.getDistanceInKMS(totalMetersTravelled)));
			// The end time comes from the last fix, which exists because the trip is created only
			// from a fix.
			trip.setEndTime(new Date(previousLocation.getTime()));
		}
		return trip;
	}

	public ArrayList<TripSegment> getSegments() {
		return segments;
	}

	/**
	 * Seconds are converted to milliseconds, so 60 becomes 60000. The segment kilometre ranges are
	 * written to static TripSegment fields, which every segment then shares.
	 */
	private void loadSettings() {
		settings = AppPreferences.getInstance(this);
		goalPerTrip = settings.getGoalPerTrip();
		soundEnabled = settings.GetIsSoundEnabled();
		autoResetGpsIntervalMs = settings.GetAutoResetGPSInterval() * 1000;
		TripSegment.segmentCityDistance = settings.GetCityKilometerRange();
		TripSegment.segmentBetweenCitiesDistance = settings.GetBetweenCitiesKilometerRange();
		TripSegment.segmentHighwayDistance = settings.GetHighwayKilometerRange();
	}

	public void deleteCurrentTrip() {
		stopMotionDetector();
		stopTimer();
		// Stops detection and timing before the asynchronous delete; DriveCompletionCallback
		// handles the result.
		TripServiceHelper.getInstance().DeleteTrip(this, trip, new DriveCompletionCallback(this));
	}

	/**
	 * A cancelled java.util.Timer cannot be scheduled again. Nulling it lets startTimer create a
	 * fresh one on resume.
	 */
	private void stopTimer() {
		if (gpsTimer != null) {
			timerTask.cancel();
			gpsTimer.cancel();
			gpsTimer.purge();
			gpsTimer = null;
		}
	}

	private void startTimer() {
		if (gpsTimer == null) {
			gpsTimer = new Timer();
			timerTask = new DriveTimerTask(this);
			// Starts with no delay and then runs every 1000 ms at a fixed rate.
			gpsTimer.scheduleAtFixedRate(timerTask, 0, 1000);
		}
	}

	/**
	 * Flags recovery for the next fix, tells the UI (5001) and writes a pause marker, so the
	 * outage is visible in the route.
	 */
	final void onGpsOutage() {
		logMessage("Drive Activity: gpsOutageIdentified");
		this.needsGpsRecovery = true;
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(5001);
		recordPauseRoute();
	}

	public void stopCurrentTrip() {
		logMessage("Drive Activity: stopCurrentTrip");

		// The tripActive guard makes repeated stop requests finish the trip once. The flags are
		// cleared before finishTrip runs.
		if (SaveDriveApplication.tripActive) {
			SaveDriveApplication.tripActive = false;
			SaveDriveApplication.appStarted = false;
			stopTimer();

			stopMotionDetector();
			finishTrip();
			broadcastTripStatus();
		}
	}

	private void confirmGps() {
		logMessage("Drive Activity: confirmGPS");
		gpsMode = LocationHelper.isGpsEnabled(this);
		// Anything other than normal GPS or battery-saving mode counts as disabled and only posts
		// the disabled alert. The trip is initialised on the first successful check.
		if (gpsMode != GpsMode.TYPE_GPS_ON && gpsMode != GpsMode.TYPE_GPS_ON_BATTERY_SAVING) {
			notifyGpsDisabled();
		} else {
			this.logGpsStatus("Drive Activity: gps available now");
			if (!tripInitialized) initializeTrip();
			if (gpsMode == GpsMode.TYPE_GPS_ON_BATTERY_SAVING) {
				notifyGpsBatterySaving();
			}
			notifyGpsAvailable();
			restorePauseState();}
	}

	public GpsMode getGPSMode() {
		// Checks the setting again only when the last reading was battery-saving, so leaving that
		// mode is noticed.
		if(gpsMode == GpsMode.TYPE_GPS_ON_BATTERY_SAVING) {
			gpsMode = LocationHelper.isGpsEnabled(this);
		}
		return gpsMode;}

	final void initializeTrip() {
		logMessageAt("Drive Activity: Initialize Trip", new Date().getTime());
		initMotionDetector();
		updateNotification();
		tripInitialized = true;
	}

	void bindAndRegisterGps() {
		registerGpsReceiver();
		bindGpsService();
	}

	private void bindGpsService() {
		if (gpsServiceIntent == null) {
			gpsServiceIntent = new Intent(this, GPSChangeListenerService.class);
		}
		// BIND_AUTO_CREATE creates the GPS service if needed. The result is kept so
		// unbindGpsService acts only after a successful bind.
		gpsServiceBound = bindService(gpsServiceIntent, gpsServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void registerGpsReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(gpsStatusReceiver, new IntentFilter("GPS_STATUS_CHANGED"));
	}

	private void unbindGpsService() {
		if (gpsServiceBound) {
			unbindService(gpsServiceConnection);
			stopService(gpsServiceIntent);
			gpsServiceBound = false;
		}
	}

	private void unregisterGpsReceiver() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsStatusReceiver);
	}

	private void showGpsDisabledNotification() {

		cancelAlertNotification();



		// Tapping opens the system location settings. The alert uses id 401, is cancelled on tap,
		// and the alert id 403 is cleared before it is shown.
		Intent gpsSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		PendingIntent pendingActivityIntent = PendingIntent.getActivity(this, 303, gpsSettings, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentIntent(pendingActivityIntent).setContentTitle(getString(R.string.gps_disabled_notification_title))
				.setContentText(getString(R.string.gps_disabled_notification_content))
				.setSmallIcon(R.drawable.app_icon).setAutoCancel(true).setOngoing(false);
		NotificationCompat.InboxStyle gpsDisabledNotification = new NotificationCompat.InboxStyle();
		gpsDisabledNotification.setBigContentTitle(getString(R.string.gps_disabled_notification_title));
		gpsDisabledNotification.addLine(getString(R.string.gps_disabled_notification_content));
		builder.setStyle(gpsDisabledNotification);
		notificationManager.notify(401, builder.build());
	}

	private void showBatterySavingNotification() {

		cancelGpsNotification();

		Intent gpsSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		PendingIntent pendingActivityIntent = PendingIntent.getActivity(this, 303, gpsSettings, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setContentIntent(pendingActivityIntent).setContentTitle(getString(R.string.gps_battery_saving_notification_title))
				.setContentText(getString(R.string.gps_battery_saving_notification_content))
				.setSmallIcon(R.drawable.app_icon).setAutoCancel(true).setOngoing(false);
		NotificationCompat.InboxStyle gpsBatterySavingNotification = new NotificationCompat.InboxStyle();
		gpsBatterySavingNotification.setBigContentTitle(getString(R.string.gps_battery_saving_notification_title));
		gpsBatterySavingNotification.addLine(getString(R.string.gps_battery_saving_notification_content));
		builder.setStyle(gpsBatterySavingNotification);
		notificationManager.notify(403, builder.build());
	}

	private void cancelGpsNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(401);
	}

	private void restorePauseState() {
		// Maps the app-level pause states back to user or service pauses.
		// PAUSED_BY_APP_WHEN_DRIVE_ON resumes the trip.
		if (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_APP_WHEN_DRIVE_USER_PAUSED) {
			SaveDriveApplication.pauseState = PauseState.PAUSED_BY_USER;
		}
		if (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_APP_WHEN_DRIVE_SERVICE_PAUSED)	{
			SaveDriveApplication.pauseState = PauseState.PAUSED_BY_SERVICE;
		}
		if (SaveDriveApplication.pauseState == PauseState.PAUSED_BY_APP_WHEN_DRIVE_ON) {
			resumeCurrentTrip();
			SaveDriveApplication.pauseState = PauseState.PAUSED_BY_NONE;
		}
	}

	void logMessageAt(String message, long time) {
		// Messages are dropped before initRecordingState creates the logs. messageLog drops its
		// oldest entry past 50. debugLog is passed to clearDebugLog past 30, which empties it only
		// while a trip exists.
		if (message != null && !message.isEmpty()) {
			if (messageLog != null) {
				messageLog.add(message + "\n\n");
				if (messageLog.size() > 50) {
					messageLog.remove(0);
				}
				debugLog.add(String.format(Locale.US, "%s - %s\r\n\r\n", dateFormat.format(new Date(time)), message));
				if (debugLog.size() > 30) {
					clearDebugLog();
				}
			}
		}
	}

	private void logMessage(String message) {logMessageAt(message, System.currentTimeMillis());}

	/**
	 * Called by DriveTimerTask every 30 minutes once a pause has lasted 90 minutes: the long pause
	 * is logged and the notification refreshed.
	 */
	void onPauseTimeout(int seconds) {
		logMessage(String.format(Locale.US, "Drive Activity: paused for %d s", seconds));
		updateNotification();
	}

	private void clearDebugLog() {
		if (this.trip != null) {
			String[] items;
			items = new String[debugLog.size()];
			debugLog.clear();
		}
	}

	private void logGpsStatus(String message) {
		if (gpsService != null) {
			// Each GPS log row ends with the bound GPS service's satellite count, or 0 while
			// unbound.
			gpsLog.add(String.format(Locale.US, "%s, %d\r\n", message, gpsService.getSatelliteCount()));
		} else gpsLog.add(String.format(Locale.US, "%s, %d\r\n", message, 0));
		if (gpsLog.size() > 30) clearGpsLog();
	}

	private void clearGpsLog() {
		if (this.trip != null) {
			String[] gpsItems;
			gpsItems = new String[gpsLog.size()];
			gpsLog.clear();
		}
	}

	private ArrayList<String> locationLog;

	private void logLocationSpan(String logMessage, Date startDate, Date endDate) {
		// Both dates are written formatted and as raw milliseconds before the event's own columns.
		locationLog.add(String.format(Locale.US, "%s,%s,%d,%d, %s\r\n", dateFormat.format(startDate), dateFormat.format(endDate), startDate.getTime(), endDate.getTime(), logMessage));
		if (locationLog.size() > 30) clearLocationLog();
	}

	private void clearLocationLog() {
		if (this.trip != null) {
			String[] locationEvents;
			locationEvents = new String[locationLog.size()];
			locationLog.clear();
		}
	}

	private long timeDifference(android.location.Location gpsLocation, android.location.Location previousLocation) {return gpsLocation.getTime() - previousLocation.getTime();}

	final void notifyGpsAvailable() {
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(5002);
		cancelGpsNotification();
		cancelAlertNotification();
	}

	private void notifyLocationUpdate() {if (uiHandler != null) uiHandler.sendEmptyMessage(6005);}

	final void notifyGpsDisabled() {
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(5003);
		showGpsDisabledNotification();
	}

	final void notifyGpsBatterySaving() {
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(5013);
		showBatterySavingNotification();
	}

	/**
	 * Seconds are split into whole hours and leftover minutes, dropping the seconds. 3725 s gives
	 * 1 h and 62 - 60 = 2 min, sent to the UI as 5012.
	 */
	private void publishElapsedTime(int elapsedSeconds) {
		Long hours = TimeUnit.SECONDS.toHours(elapsedSeconds);
		Long minutes = TimeUnit.SECONDS.toMinutes(elapsedSeconds) - (TimeUnit.SECONDS.toHours(elapsedSeconds) * 60);
		TimeSpan elapsedSpan = new TimeSpan();
		elapsedSpan.setHours(hours.intValue());
		elapsedSpan.setMinutes(minutes.intValue());
		if (uiHandler != null) {
			Message msg = Message.obtain(uiHandler, 5012);
			msg.obj = elapsedSpan;
			uiHandler.sendMessage(msg);
		}
	}



	/**
	 * The message code comes from AccuracyLevel, and the raw metres travel in the bundle. An
	 * accuracy of 20 m sends 6002.
	 */
	private void sendAccuracyMessage(int accuracy) {
		if (uiHandler != null) {
			Message msg = new Message();
			Bundle args = new Bundle();
			AccuracyLevel accuracyLevel = AccuracyLevel.getAccuracy(accuracy);
			args.putInt("GPS_ACCURACY_KEY", accuracy);
			msg.what = accuracyLevel.messageCode;
			msg.setData(args);
			uiHandler.sendMessage(msg);
		}
	}

	public UserCar getCurrentCar() {
		return currentCar;
	}

	public void setStoppedFromActivity(boolean value) { this.stoppedFromActivity = value; }

	/**
	 * getAccuracy returns GOOD up to 15 m, AVERAGE from 16 to 30 m, and POOR above 30 m. POOR's
	 * limit of 31 is not read by getAccuracy.
	 */
	public enum AccuracyLevel {
		GOOD(15, 6001),
		AVERAGE(30, 6002),
		POOR(31, 6003);
		private final int limit;
		private final int messageCode;

		AccuracyLevel(int limit, int messageCode) {
			this.limit = limit;
			this.messageCode = messageCode;
		}

		public static AccuracyLevel getAccuracy(int accuracy) {
			return accuracy <= GOOD.limit ? GOOD : accuracy > GOOD.limit && accuracy <= AVERAGE.limit ? AVERAGE : POOR;

		}
	}

	/**
	 * Gives bound clients in the same process the outer service instance itself, not a proxy.
	 */
	public class DriveBinder extends Binder {
		public DriveService getService() {
			return DriveService.this;
		}
	}
}
