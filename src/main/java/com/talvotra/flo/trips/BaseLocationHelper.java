/*
 * Turns a stream of Android GPS fixes into driving events and trip statistics. onLocationChanged
 * filters each fix by accuracy, adds accepted fixes to a history pruned to ten seconds, and
 * derives speed change, heading change, turn rate and lateral and centripetal acceleration over a
 * configurable window. Three detectors share that state: a constant-speed segment tracker, an
 * acceleration and braking candidate tracker, and a cornering tracker. Each reports through the
 * activity cast to DrivingEventListener, and both that activity and every threshold are set by
 * init(Activity) before fixes arrive. A separate path asks LocationService for a street address
 * and passes the reply through onReceiveResult to the stored callback.
 */
package com.talvotra.flo.trips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.DrivingEventListener;
import com.talvotra.flo.commonhelpers.LocationChangeListener;
import com.talvotra.flo.commonhelpers.LocationHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Car;
import com.talvotra.flo.services.LocationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unused"})
public abstract class BaseLocationHelper implements CustomResultReceiver.ReceiveResultListener {

    //general properties
    Activity activity;
    // Minimum span in ms an acceleration candidate must cover before easy or normal acceleration
    // is scored, and part of the entry gate in detectBraking and detectAcceleration; loadSettings
    // replaces this default with the preference value in seconds times 1000.
    private long easyDurationMs = 4000;
    // Minimum span in ms a finished deceleration must cover before easy or normal braking is
    // reported; loadSettings fills it from the same preference as easyDurationMs.
    private long nonHardDurationMs = 4000;
    // Base thresholds in m/s² for easy acceleration and easy braking (this and the next) and for
    // hard acceleration and hard braking (the two after); the detectors subtract the drag and
    // rolling deceleration at the average speed before comparing, and loadSettings overwrites
    // these defaults.
    private float maxEasyAccelThreshold = 1.35f;
    private float maxEasyDecelThreshold = -1.55f;
    private float accelerationThreshold = 1.52f;
    private float decelerationThreshold = -1.47f;
    // How far back in ms the window reaches from the newest point when acceleration and turn rate
    // are computed; only loadSettings assigns it.
    private Long calcIntervalMs;
    // Also raised when an evaluated window spans more than 2000 ms; more than 5 makes
    // onLocationChanged call Reset on the next fix.
    private int inaccurateFixCount;//keep track of how many successive inaccurate points in order to reset collection
    private final float smoothingFactor = 0.12f;
    private final int minFixCount = 1;
    //used to track location intervals
    private List<LocationPoint> pointHistory;

    //event reporting state
    private boolean cornerReported = false, brakingReported = false, accelReported = false, inCorner = false;
    boolean hasInitialized = false;
    //cornering properties
    private float minCorneringOmega;
    // Cornering thresholds loaded from preferences: minimum corner durations in seconds for easy
    // and hard corners, then centripetal bounds in m/s² (minimum, easy maximum, hard limit) used
    // by detectCornering.
    private float minEasyCorneringSecondsPlaceholder;
    private float minHardCorneringSecondsPlaceholder;
    private float minCorneringAccelerationPlaceholder;
    private float maxEasyCorneringAccelPlaceholder;
    private float maxHardCorneringAccelPlaceholder;
    // Compared with the segment's peak minus start speed; a spread at or above it restarts the
    // segment.
    private float constantSpeedVariance;//+- km/hr to be considered within one segmentStartLocation
    private long minConstantNormalSpeed;
    private long minConstantHighSpeed;
    // Held in milliseconds after loadSettings multiplies the preference by 1000; a segment must
    // last longer than this to be reported.
    private double constantSpeedDuration;
    // Speed in km/h a fix must exceed to move lastSampleLocation and to produce an
    // onLocationChanged callback.
    private int minSpeedToConsider;
    // Fixes whose accuracy radius is at or above this value are counted as inaccurate and never
    // reach the history.
    private int maxGpsAccuracy;
    // Gap in ms between wall-clock time and the GPS time of the previous accepted fix after which
    // onLocationChanged forces a Reset.
    private int autoResetGpsIntervalMs;
    // Starts true, so a run of inaccurate fixes before the first accurate one is not sent to
    // analytics; each accurate fix clears it so the next inaccurate run logs once.
    private boolean accuracyLogged = true;
    // Set by Reset and cleared by the next fix of either kind, so a reset cannot fire twice in a
    // row while previousLocation is still stale.
    private boolean autoResetPending = false;
    //--- pending movement events ----
    private LocationPoint cornerPeakPoint, cornerStartPoint, decelStartPoint, accelStartPoint;//points marking the start/peak of a detected maneuver
    //accel/decel
    private float acceleration;//acceleration between the current point and the point one calculation interval back
    // Time-weighted window averages and the lateral acceleration of the newest step, all in m/s²;
    // they persist across fixes, so log rows and callbacks carry the last computed values when a
    // window is skipped.
    private double windowAcceleration, windowLateralAccel, lateralAcceleration;
    // Car specifications used for calculating forces, loaded dynamically from AppPreferences.
    private float carMass = 970f; // kg
    private float dragCoefficient = 0.32f; // dimensionless
    // Formats each fix's GPS time for the first column of datapoint rows, with a fixed US locale
    // so output does not vary with device settings.
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss.SSS", Locale.US);
    //Cornering
    private double turnRate, centripetalAccel;
    // Consecutive weak-turn samples inside a corner; two in a row end the corner and trigger
    // classification.
    private int cornerCount;
    //constant speed segment tracking
    private float segmentStartSpeed, segmentPeakSpeed;
    // Speed of the last fix that updateSpeedTrend accepted; it is not updated when that method
    // bails out on poor accuracy or while cornering.
    private float previousSpeedKmh;
    //keeps track of min/max recorded speed
    private float maxRecordedSpeed, minRecordedSpeed;
    //used to track distance
    private Location previousLocation;
    // totalDistance accumulates elapsed milliseconds and speedDistanceSum milliseconds times km/h,
    // so their ratio in getAverageSpeed is a time-weighted mean speed.
    private float totalDistance, speedDistanceSum;//keeps track of total elapsed time and speed*time for each interval
    //last location reported through onLocationChanged
    private Location lastReportedLocation;
    // Start of the current constant-speed segment; null when no segment is open.
    private Location segmentStartLocation;
    private Location lastSampleLocation;//used to track the distance covered between each sample being returned
    LocationChangeListener listener;
    //used to report back location address
    private TaskCallback<Address> addressCallback;

    // One accepted fix plus values derived for it: heading in degrees 0-360, acceleration in m/s²,
    // turn rates in rad/s, centripetal and lateral acceleration in m/s², and speed in both units.
    private static class LocationPoint {
        Location location;
        public double heading, acceleration, turnRate, turnRateWindow, centripetalAccel, lateralAccel;
        public float speedMps, speedKmh;
    }

    // GetInstance builds subclasses through getDeclaredConstructor with no arguments, so each
    // subclass needs a no-argument constructor.
    BaseLocationHelper() {
    }

    // Builds a subclass by reflection and wires it to the activity, which also loads all
    // thresholds; any reflective or init failure is rethrown unchecked as a RuntimeException.
    @SuppressWarnings("unchecked")
    public static <T extends BaseLocationHelper> T GetInstance(Class<T> clazz, Activity activity) {
        try {
            BaseLocationHelper helper = clazz.getDeclaredConstructor().newInstance();
            helper.init(activity);
            return (T) helper;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Variant for a plain Context: it stores the listener and creates the history but neither
    // records an activity nor loads settings.
    @SuppressWarnings("unchecked")
    public static <T extends BaseLocationHelper> T GetInstance(Class<T> clazz, Context context, LocationChangeListener listener) {
        try {
            BaseLocationHelper helper = clazz.getDeclaredConstructor().newInstance();
            helper.init(context, listener);
            return (T) helper;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void init(Context context, LocationChangeListener listener) {
        this.listener = listener;
        pointHistory = new ArrayList<>();
    }

    // The history must exist before the first fix, and activity is set before loadSettings because
    // preferences are read through it.
    void init(Activity activity) {
        this.activity = activity;
        //initialize collection classes
        pointHistory = new ArrayList<>();
        loadSettings();
    }

    // Asks LocationService for the address of a model location; the reply comes back through
    // onReceiveResult tagged with INTENT_METHOD 1. The callback is one shared field, so each call
    // replaces it and any reply goes to the callback stored last. The model location must be
    // Parcelable or the cast throws ClassCastException.
    public void GetLocationAddress(com.talvotra.flo.models.Location location, TaskCallback<Address> listener) {
        this.addressCallback = listener;
        Intent intent = new Intent(activity, LocationService.class);
        CustomResultReceiver mReceiver = new CustomResultReceiver(new android.os.Handler());
        mReceiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", mReceiver);
        intent.putExtra("INTENT_METHOD", 1);//pull address
        intent.putExtra("LOCATION_ITEM", (android.os.Parcelable) location);
        activity.startService(intent);
    }

    // Same request as the Activity overload, started from any Context.
    public void GetLocationAddress(Context context, com.talvotra.flo.models.Location location, TaskCallback<Address> listener) {
        this.addressCallback = listener;
        Intent intent = new Intent(context, LocationService.class);
        CustomResultReceiver mReceiver = new CustomResultReceiver(new android.os.Handler());
        mReceiver.setReceiver(this);
        intent.putExtra("RESULT_RECEIVER", mReceiver);
        intent.putExtra("INTENT_METHOD", 1);//pull address
        intent.putExtra("LOCATION_ITEM", (android.os.Parcelable) location);
        context.startService(intent);
    }


    // Entry point for each GPS fix, which takes exactly one of three paths: it triggers an
    // automatic reset and is otherwise dropped, it is logged as inaccurate, or it is fully
    // processed. Only the third path touches previousLocation, history, detectors and statistics.
    void onLocationChanged(Location location) {
        // Reset when more than 5 inaccurate or over-long-window fixes have piled up, or when
        // wall-clock time since the previous accepted fix exceeds autoResetGpsIntervalMs, e.g. a
        // 12000 ms gap against a 10000 ms limit. Reset leaves previousLocation in place, so
        // autoResetPending suppresses this test for the next fix.
        if (!autoResetPending && (inaccurateFixCount > 5 || (previousLocation != null && System.currentTimeMillis() - previousLocation.getTime() > autoResetGpsIntervalMs)))
            Reset();
        else if (location.getAccuracy() >= maxGpsAccuracy) {
            // Clearing the pending flag lets the reset test apply again from the next fix.
            autoResetPending = false;
            // Counts towards the more-than-5 reset limit; only an accurate fix with a window of at
            // most 2000 ms sets it back to 0.
            inaccurateFixCount++;
            // At most one analytics record per run of inaccurate fixes.
            if (!accuracyLogged) {
                AnalyticsLogger.logGPSAccuracy(location.getAccuracy(), location.getLatitude(), location.getLongitude());
                accuracyLogged = true;
            }
            logDebugInfo(String.format(Locale.US, "InAccurate Data - LATLNG: %.7f %.7f, SPD: %.0f km/hr ACCURACY : %.2f",
                    location.getLatitude(),
                    location.getLongitude(), LocationHelper.getKmsPerHour(location.getSpeed()),
                    location.getAccuracy()));

            // Keeps the same CSV column layout as accurate fixes, with zero in every derived
            // column, so rows line up in the datapoint log.
            logDatapointInfo(String.format(Locale.US, "%s, %d, %.7f, %.7f, %.2f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f, %.0f, %.0f, %.2f, %.3f, %.3f",
                    timestampFormat.format(new Date(location.getTime())),
                    location.getTime(),
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy(),
                    0f,//speedMps
                    0f,//speedKmh
                    0f,//acceleration
                    0f,//windowAcceleration
                    0f,//lateralAcceleration
                    0f,//windowLateralAcceleration
                    0f,//bearing
                    0f,//turnRateRad
                    0f,//distance
                    0f,//turnRate
                    0f//centripetal
            ));
        } else {
            // An accurate fix ends the pending reset state and re-arms accuracy analytics.
            autoResetPending = false;
            accuracyLogged = false;
            // The activity must implement DrivingEventListener; every event, debug line and
            // datapoint goes through it.
            DrivingEventListener eventListener = (DrivingEventListener) activity;
            //get the speed in both mps and kmph
            Date timestamp = new Date(location.getTime());
            // Speed comes from the fix itself, not from distance over time; LocationHelper gives
            // the km/h value.
            float speedMps = location.getSpeed(), speedKmh = LocationHelper.getKmsPerHour(speedMps);
            //create segmentStartLocation since its null
            if (segmentStartLocation == null && speedKmh > 15)
                startSegment(speedKmh, location);
            // Taken before the new point is appended, so it is the previous accepted point, which
            // can be older than previousLocation when that fix was rejected below.
            LocationPoint lastPoint = lastPoint();
            //calculate distance covered by two datapoints
            float distanceCovered = previousLocation == null ? 0 : location.distanceTo(previousLocation);
            // The first point gets a fixed heading of 0.001; when the fix has not moved, the last
            // heading is kept because a bearing between identical positions carries no direction.
            double bearing = lastPoint == null ? 0.001d : distanceCovered > 0 ? bearingBetween(lastPoint.location, location) : lastPoint.heading;
            // The new point starts with the acceleration of the last evaluated window; it is
            // overwritten below only if this fix's window is evaluated.
            final double newAcc = acceleration;

            LocationPoint newPoint = null;
            // Accepts a fix when stopped, when it reports speed and has moved, or when its speed
            // in m/s and metres moved differ by less than 5. Example: 10 m/s with 0 m moved fails
            // all three and is skipped, while 3 m/s with 0 m moved passes the last test.
            if (speedMps == 0 || ((speedMps > 0 && distanceCovered > 0) || Math.abs(speedMps - distanceCovered) < 5)) //add datapoint if its compatible
                newPoint = addPoint(location, bearing, newAcc, speedMps, speedKmh);

            // Derived values need at least four points, and a rejected fix is never evaluated.
            if (pointHistory.size() > 3 && newPoint != null) {
                // Window start: the newest point at least calcIntervalMs older than the new one,
                // or index 0 if none is that old.
                int indx = findIndexBefore(calcIntervalMs);
                LocationPoint prevPoint = pointHistory.get(indx);
                //only evaluate the window if there is good timeDifference, otherwise count it as an error
                if (timeDifference(newPoint.location, prevPoint.location) <= 2000) {
                    //reset error count
                    inaccurateFixCount = 0;

                    // Heading change over the window in rad/s, e.g. 20 degrees across 2 s gives
                    // about 0.175 rad/s; it is unsigned because headingChange returns an absolute
                    // angle.
                    turnRate = turnRateBetween(prevPoint, newPoint);

                    // Plain end-to-end speed change over the window in m/s².
                    acceleration = accelerationBetween(prevPoint, newPoint);
                    //add averaging
                    windowAcceleration = averageAccel(indx, pointHistory.size() - 1);
                    // Same weighting for per-step lateral acceleration; steps with no movement, no
                    // time or no heading change are left out of both sums.
                    windowLateralAccel = averageLateralAccel(indx, pointHistory.size() - 1);

                    //calc the lat accel and turn rate
                    if (newPoint != null) {
                        // Lateral acceleration of the last step only: distance times heading
                        // change over time squared. E.g. 10 m and 0.1 rad in 1 s give 1.0 m/s²,
                        // the same as v²/r with v = 10 m/s and r = 100 m.
                        lateralAcceleration = lateralAccelBetween(pointHistory.get(pointHistory.size() - 2), newPoint);
                        // Speed times turn rate, e.g. 10 m/s at 0.1 rad/s gives 1.0 m/s²;
                        // detectCornering later takes the maximum of these over a corner.
                        centripetalAccel = distanceOver(turnRate, speedMps);
                        // Stored on the point so later range scans (maxAcceleration,
                        // minAcceleration, maxCentripetalAccel) see the values from each fix's own
                        // window.
                        newPoint.acceleration = acceleration;
                        newPoint.turnRate = turnRate;
                        newPoint.centripetalAccel = centripetalAccel;
                        newPoint.lateralAccel = lateralAcceleration;
                        // Turn rate from the point three places back to the new one, regardless of
                        // calcIntervalMs; detectCornering requires at least 0.12 rad/s here.
                        if (pointHistory.size() >= 4)
                            newPoint.turnRateWindow = turnRateBetween(pointHistory.get(pointHistory.size() - 4), newPoint);
                    }

                    //detect if user has driven one segment consistantly
                    constantSpeedTest(speedKmh, location, eventListener);

                    //track acceleration/braking trends while not cornering
                    if(!inCorner) {
                        // Skipped inside a corner; detectCornering also clears any candidates when
                        // a corner begins, so speed changes during a corner are not scored.
                        updateSpeedTrend(speedKmh, acceleration, newPoint);
                    }
                    // Runs after the speed-trend step, so a fix that starts a corner can still
                    // update candidates before they are cleared.
                    detectCornering(newPoint);
                } else
                    inaccurateFixCount++;
            }
            // One CSV row per accurate fix, even when the point was rejected or the window
            // skipped, in which case derived columns repeat the last evaluated values. The column
            // labelled turnRateRad holds the bearing converted to radians.
            logDatapointInfo(String.format(Locale.US, "%s, %d, %.7f, %.7f, %.2f, %.3f, %.3f, %.3f, %.3f, %.3f, %.3f, %.0f, %.0f, %.2f, %.3f, %.3f",
                    timestampFormat.format(new Date(location.getTime())),
                    location.getTime(),
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy(),
                    speedMps,
                    speedKmh,
                    acceleration,
                    windowAcceleration,
                    lateralAcceleration,
                    windowLateralAccel,
                    bearing,
                    Math.toRadians(bearing),//turnRateRad
                    distanceCovered,
                    turnRate,
                    centripetalAccel
            ));
            logDebugInfo(String.format(Locale.US, "LATLNG: %.7f %.7f, SPD: %.0f km/hr ACC: %.3f CFACC: %.3f BRG: %.0f ACCURACY: %f",
                    location.getLatitude(),
                    location.getLongitude(),
                    speedKmh,
                    acceleration,
                    lateralAcceleration,
                    bearing,
                    location.getAccuracy()));
            //mark this location as the previous one for proper tracking of distance
            //count maximum speed and increment average speed + distance
            float distanceCoveredSinceLastSample = lastSampleLocation == null ? 0 : location.distanceTo(lastSampleLocation);
            //Notify on data receive
            eventListener.onLocationDataReceived(
                    new com.talvotra.flo.models.Location(location.getLatitude(), location.getLongitude()),
                    speedKmh,
                    acceleration,
                    windowAcceleration,
                    lateralAcceleration,
                    centripetalAccel,
                    distanceCoveredSinceLastSample,
                    timestamp, bearing, turnRate);
            //track distance
            if (lastSampleLocation == null || speedKmh > minSpeedToConsider)
                lastSampleLocation = location;
            // Statistics start with the second accurate fix, since the first has no predecessor to
            // measure time from.
            if (previousLocation != null) {
                //track the speed*time for each iteration + overall time for each interval
                float timeDiff = timeDifference(location, previousLocation);
                // Adds elapsed milliseconds; with speedDistanceSum this yields a time-weighted
                // mean: 1000 ms at 50 km/h then 3000 ms at 70 km/h give (50000 + 210000) / 4000 =
                // 65 km/h.
                totalDistance += timeDiff;
                speedDistanceSum += timeDiff * speedKmh;
            }
            //initialize the last reported location
            if (lastReportedLocation == null)
                lastReportedLocation = location;
            // Runs after lastReportedLocation is seeded, so the first reported distance is 0.
            notifyLocationChanged(location, eventListener, timestamp, speedKmh, turnRate);
            // Updated last so every step above measures against the prior accepted fix; fixes
            // dropped for accuracy never update it, so during a run of them the gap tested for
            // auto reset keeps growing.
            previousLocation = location;
        }
    }

    // Tracks a segment of steady speed above 15 km/h and reports it once it has lasted longer than
    // constantSpeedDuration without its speed spread reaching constantSpeedVariance; every other
    // case restarts the segment at the current fix. It also keeps the trip's maximum speed.
    private void constantSpeedTest(float speedKmh, Location location, DrivingEventListener eventListener) {
        // Both the segment's lowest speed and the current speed must exceed 15 km/h; a restart
        // below 15 km/h fails this test again on the next fix, so no segment grows at low speed.
        if (segmentStartLocation != null && (segmentStartSpeed > 15) && speedKmh > 15) {
            // The spread is checked before the current speed widens it, so a fix that pushes it
            // past the limit is caught on the following fix. Example with variance 5: start 60,
            // peak 63 continues; a fix at 66 sets the peak, and the next fix sees 6 and restarts.
            if (segmentPeakSpeed - segmentStartSpeed < constantSpeedVariance) {
                // Compares GPS times in ms with constantSpeedDuration, already converted to ms.
                if (location.getTime() - segmentStartLocation.getTime() > constantSpeedDuration) {
                    // The class is chosen by peak speed: at or above minConstantHighSpeed is high,
                    // at or above minConstantNormalSpeed is normal, anything lower is plain.
                    if (segmentPeakSpeed >= minConstantHighSpeed) {

                        eventListener.onConstantHighSpeed(
                                toModelLocation(segmentStartLocation),
                                toModelLocation(location),
                                segmentStartSpeed,
                                segmentPeakSpeed,
                                new Date(segmentStartLocation.getTime()),
                                new Date(location.getTime()));
                    } else if (segmentPeakSpeed >= minConstantNormalSpeed) {
                        eventListener.onConstantNormalSpeed(
                                toModelLocation(segmentStartLocation),
                                toModelLocation(location),
                                segmentStartSpeed,
                                segmentPeakSpeed,
                                new Date(segmentStartLocation.getTime()),
                                new Date(location.getTime()));
                    } else {
                        eventListener.onConstantSpeed(
                                toModelLocation(segmentStartLocation),
                                toModelLocation(location),
                                segmentStartSpeed,
                                segmentPeakSpeed,
                                new Date(segmentStartLocation.getTime()),
                                new Date(location.getTime()));
                    }
                    //restart segmentStartLocation
                    startSegment(speedKmh, location);
                } else {
                    // Widens the segment's range; the start speed doubles as the running minimum.
                    if (speedKmh > segmentPeakSpeed)
                        segmentPeakSpeed = speedKmh;
                    else if (speedKmh < segmentStartSpeed)
                        segmentStartSpeed = speedKmh;
                }
            } else
                startSegment(speedKmh, location);
        } else {
            //clear previously detected segmentStartLocation
            startSegment(speedKmh, location);
        }
        // A new maximum is checked first, so the minimum is only updated on fixes that do not set
        // a new maximum.
        if (speedKmh > maxRecordedSpeed)//record max speed if greater than previous maximum
            maxRecordedSpeed = speedKmh;
        else if (speedKmh < minRecordedSpeed)
            minRecordedSpeed = speedKmh;
    }

    //tracks whether the speed is increasing or decreasing and evaluates acceleration/braking events
    private void updateSpeedTrend(float newSpeedKmh, double accel, LocationPoint newPoint) {
        // Fixes with an accuracy radius above 16 m drop both candidates and leave previousSpeedKmh
        // unchanged, so the next comparison is against the last fix that passed.
        if(newPoint.location.getAccuracy() > 16) {
            clearCandidates();
            return;
        }

        // An unchanged speed counts as rising, so a flat sample ends any deceleration candidate.
        if (newSpeedKmh >= previousSpeedKmh) {

            //set accelStartPoint if it is not set, and if accel
            if (accelStartPoint == null && accel >= 0.8f) {
                // An acceleration candidate opens at the first rising fix with at least 0.8 m/s²
                // over the window and stays until speed falls or candidates are cleared.
                accelStartPoint = newPoint;
                accelReported = false;
            }
            //cancel deceleration
            if (decelStartPoint != null) {
                // Speed stopped falling, so the deceleration is scored as finished, measured up to
                // the previous point.
                detectBraking(decelStartPoint, false);
                decelStartPoint = null;
            }
            // Checks for hard acceleration while it is still in progress; detectAcceleration
            // ignores a null candidate.
            if (!accelReported)
                detectAcceleration(accelStartPoint, true);
        } else if (newSpeedKmh < previousSpeedKmh) {

            // A deceleration candidate needs at most -1.2 m/s², a larger magnitude than the 0.8
            // m/s² that opens an acceleration candidate.
            if (decelStartPoint == null && accel <= -1.2f) {
                decelStartPoint = newPoint;
                brakingReported = false;
            }
            //cancel acceleration
            if (accelStartPoint != null) {
                // Speed has turned down, so the acceleration is scored as finished.
                detectAcceleration(accelStartPoint, false);
                accelStartPoint = null;
            }
            if (!brakingReported) {
                // Hard braking can be reported mid-deceleration; brakingReported then blocks
                // further hard checks and the later easy or normal scoring.
                detectBraking(decelStartPoint, true);
            }

            // Near standstill the deceleration is scored as finished and both candidates are
            // dropped, so a stop leaves none open.
            if (newSpeedKmh < 5) {
                detectBraking(decelStartPoint, false);
                clearCandidates();
            }

            // Below 15 km/h the constant-speed segment is closed.
            if (newSpeedKmh < 15)
                endSegment();

        }
        previousSpeedKmh = newSpeedKmh;
    }

    // Drops both candidates and their reported flags; used on poor accuracy, near standstill,
    // corner entry and cache resets.
    private void clearCandidates() {
        decelStartPoint = null;
        accelStartPoint = null;
        accelReported = false;
        brakingReported = false;
    }

    // Opens a new constant-speed segment at this fix; also called after each reported
    // acceleration, braking or cornering event so the steady-speed span restarts after the
    // manoeuvre.
    private void startSegment(float speedKmh, Location location) {
        segmentStartSpeed = speedKmh;
        segmentPeakSpeed = speedKmh;
        segmentStartLocation = location;
    }

    // Closes the segment entirely; constantSpeedTest reopens one at the next evaluated fix.
    private void endSegment() {
        segmentStartSpeed = 0;
        segmentPeakSpeed = 0;
        segmentStartLocation = null;
    }

    //notify the user that the current location has changed
    private void notifyLocationChanged(Location location, DrivingEventListener eventListener, Date timestamp, float speedKmh, double turnRate) {
        // Only fixes above minSpeedToConsider are reported, and distance is measured from the last
        // reported fix, so the next report's distance spans any slow stretch as a straight line.
        if (speedKmh > minSpeedToConsider) {
            float distanceCovered = lastReportedLocation == null ? 0 : location.distanceTo(lastReportedLocation);
            lastReportedLocation = location;
            //Notify on event change
            eventListener.onLocationChanged(
                    new com.talvotra.flo.models.Location(location.getLatitude(), location.getLongitude()),
                    speedKmh,
                    acceleration,
                    turnRate,
                    distanceCovered,
                    timestamp);
        }
    }

    // Walks back from the second newest point and returns the first index at least milsSeconds
    // older than the newest, or 0 if none is. Example: points at 0, 1000, 2000 and 3000 ms with
    // 2000 requested: index 2 is 1000 ms back, index 1 is 2000 ms back, so 1 is returned.
    private int findIndexBefore(long milsSeconds) {
        int foundIndex = 0;
        LocationPoint endPoint = pointHistory.get(pointHistory.size() - 1);
        for (int indx = pointHistory.size() - 2; indx >= 0; indx--) {
            LocationPoint point = pointHistory.get(indx);
            if (timeDifference(endPoint.location, point.location) >= milsSeconds) {
                foundIndex = indx;
                break;
            }
        }

        return foundIndex;
    }

    // Finds a point by reference, searching from the second newest down; if it is the newest or
    // was pruned from history, 0 is returned and ranges start at the oldest retained point.
    private int indexOf(LocationPoint point) {
        int foundIndex = 0;
        for (int indx = pointHistory.size() - 2; indx >= 0; indx--) {
            LocationPoint item = pointHistory.get(indx);
            if (item == point) {
                foundIndex = indx;
                break;
            }
        }
        return foundIndex;
    }

    //calculates acceleration between two location points
    private float accelerationBetween(LocationPoint p1, LocationPoint p2) {
        // Returns 0 when speed is unchanged or both fixes share a timestamp; e.g. 10 to 14 m/s
        // over 2000 ms gives 2.0 m/s².
        float acc = 0;
        float velocityDiff = speedDifference(p2, p1);
        float timeDiff = timeDifference(p2.location, p1.location) / 1000f;
        if (velocityDiff != 0 && timeDiff != 0) {
            acc = velocityDiff / timeDiff;
            logDebugInfo(String.format(Locale.US, "calc ACC: %.3f spChng: %.2f seconds: %.2f", acc, velocityDiff, timeDiff));
        }
        return acc;
    }

    // Distance times heading change in radians over time squared; zero when any of the three is
    // zero.
    private double lateralAccelBetween(LocationPoint p1, LocationPoint p2) {
        double newLat = 0;
        float distanceDiff = p2.location.distanceTo(p1.location);
        float timeDiff = timeDifference(p2.location, p1.location) / 1000f;
        double bearingDiff = headingChange(p2, p1);
        if (distanceDiff != 0 && timeDiff != 0 && bearingDiff != 0)
            newLat = Math.abs((distanceDiff * bearingDiff) / (timeDiff * timeDiff));
        return newLat;
    }

    //detect if user is cornering by checking if angular velocity is
    // within proper range for a long enough time
    private void detectCornering(LocationPoint point) {
        //reset if accuracy is less than max
        if (point.location.getAccuracy() > 10) {
            // Any fix with an accuracy radius above 10 m abandons the current corner and its
            // reported flag.
            resetCornering();
        } else if (inCorner && !cornerReported) {
            //determine if we should reset corner
            if (point.turnRate < minCorneringOmega || point.turnRateWindow < 0.12f) {
                // A weak sample: window turn rate below minCorneringOmega or four-point rate below
                // 0.12 rad/s.
                cornerCount++;
            } else {
                // A strong sample restarts the count and moves the peak, so the scored span runs
                // from the start to the last strong sample.
                cornerCount = 0;
                cornerPeakPoint = point;
            }

            //get the point at max
            if (cornerCount > 1) {
                // After two weak samples in a row the corner is judged over the start-to-peak
                // range by duration, mean speed and largest centripetal acceleration.
                DrivingEventListener eventListener = (DrivingEventListener) activity;
                float timeDiffSeconds = timeDifference(cornerPeakPoint.location, cornerStartPoint.location) / 1000f;
                int peakIndex = indexOf(cornerPeakPoint);
                int startIndex = indexOf(cornerStartPoint);
                float speedAverage = averageSpeedKmh(startIndex, peakIndex);
                // Corners averaging under 10 km/h are discarded.
                if (speedAverage >= 10) {
                    // Hard needs a duration above minHardCorneringSecondsPlaceholder and a peak
                    // above the hard limit; easy needs a peak within the minimum and easy maximum.
                    // A peak between the easy maximum and the hard limit matches neither and the
                    // corner is reset.
                    double maxCentripetal = maxCentripetalAccel(startIndex, peakIndex);
                    //hard cornering test
                    if (timeDiffSeconds > minHardCorneringSecondsPlaceholder && maxCentripetal > maxHardCorneringAccelPlaceholder) {
                        logDebugInfo("Hard cornering");
                        eventListener.onHardCornering(toModelLocation(cornerStartPoint.location), toModelLocation(point.location), speedAverage, maxCentripetal, maxEasyCorneringAccelPlaceholder, new Date(cornerStartPoint.location.getTime()), new Date(point.location.getTime()));
                        //restart the segment from this point
                        startSegment(point.speedKmh, point.location);
                        // Blocks rescoring: with the flag set, following fixes fall through to the
                        // entry test, which keeps inCorner and the start while the turn continues,
                        // until a fix fails it and resetCornering clears the flag.
                        cornerReported = true;
                    }
                    //easy cornering test
                    else if (timeDiffSeconds > minEasyCorneringSecondsPlaceholder && maxCentripetal >= minCorneringAccelerationPlaceholder && maxCentripetal <= maxEasyCorneringAccelPlaceholder) {
                        logDebugInfo("easy cornering");
                        eventListener.onEasyCornering(toModelLocation(cornerStartPoint.location), toModelLocation(point.location), speedAverage, maxCentripetal, maxEasyCorneringAccelPlaceholder, new Date(cornerStartPoint.location.getTime()), new Date(point.location.getTime()));
                        //restart the segment from this point
                        startSegment(point.speedKmh, point.location);
                        cornerReported = true;
                    }
                    //no cornering, reset this
                    else {
                        resetCornering();
                    }
                } else {
                    resetCornering();
                }
            }
        } else if (turnRate >= minCorneringOmega && point.speedKmh >= 10 && point.turnRateWindow >= 0.12f) {
            //reset corneringstartpoint to this one
            if (cornerStartPoint == null) {
                // Only the first qualifying fix sets the start; later fixes in the same turn leave
                // it alone.
                cornerStartPoint = point;
                cornerCount = 0;
                cornerPeakPoint = point;
            }
            inCorner = true;
            // Entering a corner drops acceleration and braking candidates; onLocationChanged also
            // skips updateSpeedTrend while inCorner is set.
            clearCandidates();
        } else {
            resetCornering();
        }

    }

    // Leaves cornerCount and cornerPeakPoint as they are; both are reinitialised when the next
    // corner starts.
    private void resetCornering() {
        cornerReported = false;
        inCorner = false;
        cornerStartPoint = null;
    }

    // Scores a deceleration candidate. While in progress it can only report hard braking, measured
    // to the newest point; once finished it scores easy or normal braking up to the point before
    // speed stopped falling, unless hard braking was already reported.
    private void detectBraking(LocationPoint point, boolean inProgress) {
        //get the time difference between decelStartPoint and endPoint
        if (pointHistory.size() >= 3 && point != null) {
            // A finished deceleration ends at the second newest point, the last one still slowing.
            int peakIndex = inProgress ? pointHistory.size() - 1 : pointHistory.size() - 2;
            LocationPoint end = pointHistory.get(peakIndex);
            long timeDiff = timeDifference(end.location, point.location);

            // Passes for any span of at least the smaller of easyDurationMs and 500 ms.
            if (timeDiff >= easyDurationMs || timeDiff >= 500) {
                DrivingEventListener eventListener = (DrivingEventListener) activity;
                int startIndex = indexOf(point);
                float speedAverageMps = averageSpeedMps(startIndex, peakIndex);

                // An average below 5 m/s (18 km/h) skips scoring entirely.
                if (speedAverageMps < 5)
                    return;

                // Braking strength is the most negative point acceleration in the range.
                double maxAccValue = minAcceleration(startIndex, peakIndex);
                if (inProgress && timeDiff >= 500) {

                    // The threshold is shifted by the drag and rolling deceleration; with the
                    // default car at 20 m/s that term is about 0.21 m/s², so -1.47 becomes about
                    // -1.68.
                    float hardDecelThreshold = netForceAtSpeed(decelerationThreshold, speedAverageMps);
                    if (maxAccValue < hardDecelThreshold) {
                        brakingReported = true;
                        eventListener.onHardBraking(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, hardDecelThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);
                    }
                }
                //other events are only evaluated once the deceleration has finished
                if (!inProgress && !brakingReported && timeDiff >= nonHardDurationMs) {
                    // Easy when the strongest deceleration is no harsher than the easy threshold,
                    // normal when it lies between the easy and hard thresholds; at or below the
                    // hard threshold nothing is reported here.
                    float hardDecelThreshold = netForceAtSpeed(decelerationThreshold, speedAverageMps);
                    float easyDecelThreshold = netForceAtSpeed(maxEasyDecelThreshold, speedAverageMps);

                    //check for easy braking, which must be less than start, but more than easy threshold
                    if (maxAccValue >= easyDecelThreshold) {
                        eventListener.onEasyBraking(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, easyDecelThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);
                    } else if (maxAccValue > hardDecelThreshold) {
                        //check for normal braking
                        eventListener.onNormalBraking(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, easyDecelThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);

                    }
                }
            }
        }
    }

    // Mirror of detectBraking for speed gains: hard acceleration while in progress, easy or normal
    // once finished, using the largest point acceleration and thresholds reduced by the drag and
    // rolling term.
    private void detectAcceleration(LocationPoint point, boolean inProgress) {
        if (pointHistory.size() >= 3 && point != null) {
            int peakIndex = inProgress ? pointHistory.size() - 1 : pointHistory.size() - 2;
            LocationPoint end = pointHistory.get(peakIndex);
            long timeDiff = timeDifference(end.location, point.location);

            if (timeDiff >= easyDurationMs || timeDiff >= 500) {
                DrivingEventListener eventListener = (DrivingEventListener) activity;
                int startIndex = indexOf(point);
                float speedAverageMps = averageSpeedMps(startIndex, peakIndex);

                if (speedAverageMps < 5)
                    return;

                double maxAccValue = maxAcceleration(startIndex, peakIndex);
                if (inProgress && timeDiff >= 500) {

                    // Subtracting the resistance lowers the bar, e.g. 1.52 becomes about 1.31 m/s²
                    // at 20 m/s with the default car.
                    float hardAccThreshold = netForce(accelerationThreshold, speedAverageMps);
                    if (maxAccValue > hardAccThreshold) {
                        accelReported = true;
                        eventListener.onHardAcceleration(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, hardAccThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);
                    }
                }
                //other events are only evaluated once the acceleration has finished
                if (!inProgress && !accelReported && timeDiff >= easyDurationMs) {

                    // A finished acceleration must span easyDurationMs; easy at or below the easy
                    // threshold, normal above it but below the hard one, nothing at or above the
                    // hard threshold.
                    float hardAccThreshold = netForce(accelerationThreshold, speedAverageMps);
                    float easyAccThreshold = netForce(maxEasyAccelThreshold, speedAverageMps);
                    //check for easy acceleration, which must be less than start, but more than easy threshold
                    if (maxAccValue <= easyAccThreshold) {
                        eventListener.onEasyAcceleration(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, easyAccThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);
                    } else if (maxAccValue < hardAccThreshold) {
                        //check for normal acceleration
                        eventListener.onNormalAcceleration(toModelLocation(point.location), toModelLocation(end.location), point.speedKmh, maxAccValue, easyAccThreshold, new Date(point.location.getTime()), new Date(end.location.getTime()));
                        //restart the segment from this point
                        startSegment(end.speedKmh, end.location);
                    }
                }
            }
        }
    }

    // Iterates steps from endIndex down to startIndex + 1 and skips zero-duration steps; returns 0
    // if no step is usable or the net change is zero.
    private float averageAccel(int startIndex, int endIndex) {
        float total = 0, timeSinceTotal = 0;
        for (int i = endIndex; i > startIndex; i--) {
            LocationPoint lastPoint = pointHistory.get(i);
            LocationPoint prevPoint = pointHistory.get(i - 1);
            //speed difference between them
            float speedChange = speedDifference(lastPoint, prevPoint);
            //time period diff since last reportedLocation -older of the two
            float timeSinceDiff = timeDifference(lastPoint.location, prevPoint.location) / 1000f;
            if (timeSinceDiff != 0) {
                //instantaneous acceleration value
                float instantAccel = speedChange / timeSinceDiff;
                timeSinceTotal += timeSinceDiff;
                total += (timeSinceDiff * instantAccel);
            }
        }
        if (total == 0 || timeSinceTotal == 0)
            return 0;
        return total / timeSinceTotal;
    }

    private double averageLateralAccel(int startIndex, int endIndex) {
        double total = 0;
        float timeSinceTotal = 0;
        for (int i = endIndex; i > startIndex; i--) {
            LocationPoint lastPoint = pointHistory.get(i);
            LocationPoint prevPoint = pointHistory.get(i - 1);
            float distanceDiff = prevPoint.location.distanceTo(lastPoint.location);
            double bearingDiff = headingChange(prevPoint, lastPoint);
            //time period diff since last reportedLocation -older of the two
            float timeSinceDiff = timeDifference(lastPoint.location, prevPoint.location) / 1000f;
            if (distanceDiff != 0 && timeSinceDiff != 0 && bearingDiff != 0) {
                double instantLatAccel = Math.abs((distanceDiff * bearingDiff) / (timeSinceDiff * timeSinceDiff));
                total += (timeSinceDiff * instantLatAccel);
                timeSinceTotal += timeSinceDiff;
            }
        }
        if (total == 0 || timeSinceTotal == 0)
            return 0;
        return total / timeSinceTotal;
    }

    // Largest stored centripetal acceleration over the inclusive index range; startIndex must be a
    // valid index.
    private double maxCentripetalAccel(int startIndex, int endIndex) {
        double max = pointHistory.get(startIndex).centripetalAccel;
        for (int i = startIndex + 1; i <= endIndex; i++) {
            LocationPoint prevPoint = pointHistory.get(i);
            max = max < prevPoint.centripetalAccel ? prevPoint.centripetalAccel : max;
        }
        return max;
    }

    private double maxAcceleration(int startIndex, int endIndex) {
        double max = pointHistory.get(startIndex).acceleration;
        for (int i = startIndex + 1; i <= endIndex; i++) {
            LocationPoint prevPoint = pointHistory.get(i);
            max = max < prevPoint.acceleration ? prevPoint.acceleration : max;
        }
        return max;
    }

    private double minAcceleration(int startIndex, int endIndex) {
        double min = pointHistory.get(startIndex).acceleration;
        for (int i = startIndex + 1; i <= endIndex; i++) {
            LocationPoint prevPoint = pointHistory.get(i);
            min = min > prevPoint.acceleration ? prevPoint.acceleration : min;
        }
        return min;
    }

    // Plain mean over the inclusive range, not time-weighted; e.g. 40, 50 and 60 km/h give 50.
    private float averageSpeedKmh(int startIndex, int endIndex) {
        float total = 0, count = endIndex - startIndex + 1;
        for (int i = startIndex; i <= endIndex; i++) {
            LocationPoint prevPoint = pointHistory.get(i);
            total += prevPoint.speedKmh;
        }
        return total / count;
    }

    private float averageSpeedMps(int startIndex, int endIndex) {
        float total = 0, count = endIndex - startIndex + 1;
        for (int i = startIndex; i <= endIndex; i++) {
            LocationPoint prevPoint = pointHistory.get(i);
            total += prevPoint.speedMps;
        }
        return total / count;
    }

    // Appends the point, then drops points more than 10000 ms older than it; the new point is 0 ms
    // from itself, so the loop stops at it at the latest and the list never empties. Example:
    // fixes at 0, 5000 and 10500 ms leave 5000 and 10500.
    private LocationPoint addPoint(Location location, double bearing, double acceleration, float speedMps, float speedKmh) {
        LocationPoint point = new LocationPoint();
        point.location = location;
        point.heading = bearing;
        point.acceleration = acceleration;
        point.speedMps = speedMps;
        point.speedKmh = speedKmh;
        pointHistory.add(point);

        //remove old points greater than 10 seconds old
        long timeBetweenStartAndEnd = timeDifference(location, pointHistory.get(0).location);
        while (timeBetweenStartAndEnd > 10000) {
            pointHistory.remove(0);
            timeBetweenStartAndEnd = timeDifference(location, pointHistory.get(0).location);
        }
        return point;
    }

    // Clears history, corner, candidates and segment; previousLocation, the sample and reported
    // locations and trip statistics are kept.
    public void ResetLocationCache() {
        pointHistory.clear();
        resetCornering();
        clearCandidates();
        endSegment();
    }

    /*-------- CALCULATION FUNCTIONS--------*/
    //net force system
    private float netForce(float baseThreshold, float speedMps) {
        // Base threshold minus the resistance deceleration in m/s² at the given speed.
        float drag = dragAndRollingForce(speedMps);
        return baseThreshold - drag;
    }

    // Same calculation as netForce; used by the braking checks.
    private float netForceAtSpeed(float baseThreshold, float speedMps) {
        float drag = dragAndRollingForce(speedMps);
        return baseThreshold - drag;
    }

    // Resistance deceleration in m/s²: air drag 0.5·ρ·Cd·v² with no frontal-area term, plus
    // rolling resistance whose coefficient grows with the square of speed in hundreds of km/h,
    // both divided by mass. Example with 970 kg and Cd 0.32 at 20 m/s: 82.6 N / 970 ≈ 0.085, plus
    // crr 0.0125 × 9.8 ≈ 0.122, about 0.207 in total.
    private float dragAndRollingForce(float speedMps) {
        final float airDensity = 1.29f;  // kg/m^3
        float fAirDrag = airDensity * dragCoefficient * 0.5f * (speedMps * speedMps);
        float speedKmh = speedMps / 0.2778f; // m/s to km/h
        float speedBasedC = speedKmh / 100f; // Normalized speed
        // Calculate the rolling resistance coefficient based on speed
        float crr = 0.005f + ((0.01f + 0.0095f * (speedBasedC * speedBasedC)) * 0.5f);
        float fRolling = crr * carMass * 9.8f; // Rolling resistance force
        return (fAirDrag / carMass) + (fRolling / carMass);
    }

    private LocationPoint lastPoint() {
        return pointHistory.size() < 1 ? null : pointHistory.get(pointHistory.size() - 1);
    }

    // Milliseconds from b to a; negative if a is the older fix.
    private long timeDifference(Location a, Location b) {
        return a.getTime() - b.getTime();
    }

    private float speedDifference(LocationPoint a, LocationPoint b) {
        return a.speedMps - b.speedMps;
    }

    // Smallest angle between two headings, unsigned, in radians: 350 and 10 degrees differ by 340,
    // reduced to 20 degrees, about 0.349 rad.
    private double headingChange(LocationPoint p1, LocationPoint p2) {
        double diff = Math.abs(p1.heading - p2.heading) % 360;
        return Math.toRadians(diff > 180 ? 360 - diff : diff);
    }

    // Location.bearingTo returns -180 to 180 degrees; negatives are shifted into 0-360 to match
    // stored headings.
    float bearingBetween(Location a, Location b) {
        float bearing = a.bearingTo(b);
        return bearing < 0 ? bearing + 360 : bearing;
    }

    double turnRateBetween(LocationPoint from, LocationPoint to) {
        double headingChangeRad = headingChange(from, to);
        long timeDiff = timeDifference(to.location, from.location);
        float timeSeconds = timeDiff / 1000f;
        return headingChangeRad / timeSeconds;
    }

    // Speed times turn rate, giving v·ω in m/s² when speed is in m/s and rate in rad/s.
    double distanceOver(double headingRate, float speedMps) {
        return speedMps * headingRate;
    }

    /*-------- CALCULATION FUNCTIONS END--------*/

    /*Statistics*/
    public float getAverageSpeed() {
        // Time-weighted mean speed in km/h; 0 before two accurate fixes have been processed or
        // while every speed so far was zero.
        return speedDistanceSum > 0 && totalDistance > 0 ? speedDistanceSum / totalDistance : 0;
    }

    // Highest km/h seen by constantSpeedTest, which runs only for evaluated windows.
    public float getMaxSpeed() {
        return maxRecordedSpeed;
    }
    /*Statistics END*/

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        //check if the result came from location
        int intentMethod = resultData.getInt("INTENT_METHOD");
        // Only address requests (method 1) are handled: result code 2 carries the Address, 3 an
        // error message, and other codes are ignored.
        if (intentMethod == 1 && addressCallback != null) {
            if (resultCode == 2) {
                //get the address object
                Address address = resultData.getParcelable("LOCATION_ADDRESS");
                addressCallback.onTaskComplete(address);
            } else if (resultCode == 3) {
                addressCallback.onException(new Exception(resultData.getString("ERROR_MESSAGE")));
            }
        }
    }

    private com.talvotra.flo.models.Location toModelLocation(Location location) {
        return new com.talvotra.flo.models.Location(location);
    }

    // Reads every threshold from preferences, converting seconds to milliseconds for the duration
    // and reset settings; car mass and drag coefficient change only when a car is selected,
    // otherwise the field defaults stay.
    private void loadSettings() {
        AppPreferences prefs = AppPreferences.getInstance(activity);
        accelerationThreshold = prefs.GetAccelerationThreshold();
        decelerationThreshold = prefs.GetDecelerationThreshold();
        easyDurationMs = prefs.GetMinSecondsEasyAccelerationDeceleration() * 1000L;
        nonHardDurationMs = prefs.GetMinSecondsEasyAccelerationDeceleration() * 1000L;
        maxEasyAccelThreshold = prefs.GetMaxEasyAccelerationThreshold();
        maxEasyDecelThreshold = prefs.GetMaxEasyDecelerationThreshold();
        minCorneringAccelerationPlaceholder = prefs.GetMinCorneringAccelerationThreshold();
        maxEasyCorneringAccelPlaceholder = prefs.GetMaxEasyCorneringAccelerationThreshold();
        maxHardCorneringAccelPlaceholder = prefs.GetMaxHardCorneringAccelerationThreshold();
        calcIntervalMs = prefs.GetAccelerationCalculationInterval();
        minCorneringOmega = prefs.GetMinCorneringOmega();
        minEasyCorneringSecondsPlaceholder = prefs.GetMinEasyCorneringSeconds();
        minHardCorneringSecondsPlaceholder = prefs.GetMinHardCorneringSeconds();
        constantSpeedVariance = prefs.GetConstantSpeedVariance();
        minConstantNormalSpeed = prefs.GetMinConstantNormalSpeed();
        minConstantHighSpeed = prefs.GetMinConstantHighSpeed();
        constantSpeedDuration = prefs.GetConstantSpeedDuration() * 1000f;
        autoResetGpsIntervalMs = prefs.GetAutoResetGPSInterval() * 1000;
        minSpeedToConsider = prefs.getMinSpeedToConsider();
        maxGpsAccuracy = prefs.getMaxGPSAccuracyMts();
        // Load car specifications from AppPreferences
        Car selectedCar = prefs.GetSelectedCar();
        if(selectedCar != null) {
            carMass = selectedCar.getMass();
            dragCoefficient = selectedCar.getDragCoefficient();
		}
    }

    // Sends debug text with wall-clock time to the activity and to logcat.
    private void logDebugInfo(String debugInfo) {
        DrivingEventListener eventListener = (DrivingEventListener) activity;
        eventListener.onDebugInfoReceived(debugInfo, System.currentTimeMillis());
        android.util.Log.i("BaseLocationHelper", debugInfo);
    }

    private void logDatapointInfo(String datapointInfo) {
        DrivingEventListener eventListener = (DrivingEventListener) activity;
        eventListener.onDatapointInfoReceived(datapointInfo);
    }

    // Start and Pause only drop the open segment; history and candidates survive.
    public void Start() {
        segmentStartLocation = null;
    }

    // Stop and Resume also clear the history and all detector state.
    public void Stop() {
        segmentStartLocation = null;
        ResetLocationCache();
    }

    public void Pause() {
        segmentStartLocation = null;
    }

    public void Resume() {
        segmentStartLocation = null;
        ResetLocationCache();
    }

    // Zeroes the error count and sets autoResetPending so onLocationChanged does not reset again
    // on the next fix; Pause then Resume leaves no segment and an empty history.
    public void Reset() {
        //reset the error count and clear the collected data
        inaccurateFixCount = 0;
        autoResetPending = true;
        logDebugInfo("GPS auto reset!");
        Pause();
        Resume();
    }

}
