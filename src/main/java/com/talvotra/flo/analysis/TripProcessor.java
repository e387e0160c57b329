/*
 * Analyses recorded trip points one at a time. OnLocationChange derives turn rate, acceleration
 * and distance against the previous point and keeps the newest 30 points, newest first. It then
 * judges the sample two places behind the newest and, only if that sample passes, feeds it to the
 * segment tracker, the driving, corner and non-stop detectors, and the kilometre milestone check.
 * The detectors report through one shared EventDetector, whose events come back through
 * onEventOccured and are routed by level to the accel, corner or segment listener. Reset clears
 * all of this and reloads thresholds from preferences.
 */
package com.talvotra.flo.analysis;

import android.content.Context;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.TripMetrics;
import com.talvotra.flo.models.TripPoint;

import java.util.ArrayList;
import java.util.Date;

// This class is responsible for analyze the recording points
public class TripProcessor implements EventListener, DriveEventListener {

    /**
     * Client listeners set through the setters below; any of them may stay null, and every
     * dispatch checks for that first.
     */
    private DrivingEventListener accelEventListener;
    private CorneringListener cornerEventListener;
    private DriveEventListener segmentListener;
    /**
     * Number of consecutive samples judged stationary by updateSampleValidity; reset to zero by a
     * moving sample and by Reset.
     */
    private int stationaryCount;
    private TripPoint tripStartPoint;
    private TripPoint previousPoint;
    /**
     * First point of the current distance milestone span. It is set by the first point added after
     * a reset, valid or not, and moved to the sample that crossed each milestone.
     */
    private TripPoint segmentStartPoint;
    /**
     * Sliding window, newest point at index 0, capped at 30 entries by addRecentPoint.
     */
    private ArrayList<TripPoint> recentPoints = new ArrayList<TripPoint>();
    /**
     * The same scorer is given to the shared EventDetector and used here for distance-completion
     * scores.
     */
    private ScoreTable completionScorer = new ScoreTable();
    private EventDetector eventDispatcher;
    private DrivingEventDetector drivingEventDetector;
    private CornerDetector cornerDetector;
    private NonstopDetector nonStopDetector;
    /**
     * Receives this processor as its DriveEventListener; the overrides at the end of this class
     * relay those callbacks to segmentListener.
     */
    public SegmentTracker segmentTracker = new SegmentTracker(this);
    /**
     * Recomputed for every incoming point; valid says whether the point at sampleIndex may be
     * analysed.
     */
    public ProcessingState state = new ProcessingState();
    private TripMetrics metrics = new TripMetrics();
    private DistanceFormatter unitConverter;

    public void setAccelEventListener(DrivingEventListener accelEventListener) {
        this.accelEventListener = accelEventListener;
    }

    public void setCornerEventListener(CorneringListener cornerEventListener) {
        this.cornerEventListener = cornerEventListener;
    }

    public void setSegmentEventListener(DriveEventListener segmentEventListener) {
        this.segmentListener = segmentEventListener;
    }

    /**
     * The dispatcher must exist before the detectors that share it, with this processor as its
     * EventListener. Reset comes last because it resets every detector and sets thresholds on the
     * dispatcher.
     */
    public TripProcessor(Context context) {
        eventDispatcher = new EventDetector(completionScorer, segmentTracker, this);
        drivingEventDetector = new DrivingEventDetector(eventDispatcher);
        cornerDetector = new CornerDetector(eventDispatcher);
        nonStopDetector = new NonstopDetector(eventDispatcher);
        unitConverter = new DistanceFormatter(context);
        Reset(context);
    }

    /**
     * Returns the processor to its start-of-trip state and reads the thresholds again, so
     * preference changes take effect at the next reset.
     */
    public void Reset(Context context) {
        drivingEventDetector.Reset();
        cornerDetector.Reset();
        nonStopDetector.Reset();
        segmentTracker.Reset();
        eventDispatcher.Reset();
        recentPoints.clear();
        stationaryCount = 0;
        segmentStartPoint = null;

        if (state != null) state.valid = false;
        if (metrics != null) {
            metrics.PointCount = 0;
            metrics.DurationSeconds = 0;
            metrics.TotalDistance = 0;
            // With the milestone reset to 0, the first milestone fires when the running distance
            // reaches 1.
            metrics.LastRoundedDistance = 0;

            tripStartPoint = null;
            previousPoint = null;
        }

        AppPreferences prefs = AppPreferences.getInstance(context);
        eventDispatcher.setAccelThresholds(prefs.GetMaxEasyAccelerationThreshold(), prefs.GetAccelerationThreshold());
        eventDispatcher.setDecelThresholds(prefs.GetMaxEasyDecelerationThreshold(), prefs.GetDecelerationThreshold());
        eventDispatcher.setCornerThresholds(prefs.GetMinCorneringAccelerationThreshold(),prefs.GetMaxEasyCorneringAccelerationThreshold(),prefs.GetMaxHardCorneringAccelerationThreshold());
    }

    /**
     * Inserts at the front so index 0 is always the newest point. Adding a 31st point removes the
     * oldest one from the end.
     */
    private void addRecentPoint(TripPoint currentpoint) {
        if (segmentStartPoint == null) segmentStartPoint = currentpoint;

        recentPoints.add(0, currentpoint);
        if (recentPoints.size() > 30) // keep the latest 30 points
            recentPoints.remove(recentPoints.size() - 1);
    }

    private class Vector3 {
        public Vector3(){}
        public double x;
        public double y;
        public double z;
    }

    /**
     * Mean position of points s to e inclusive, so callers must pass 0 <= s <= e < points.size().
     * Each point becomes a unit vector on the sphere; the vectors are averaged and the mean is
     * turned back into latitude and longitude. This avoids the jump at 180 degrees: points at lng
     * 179 and -179 (lat 0) give a mean vector near (-1, 0, 0), which converts to lng 180, not 0.
     */
    public Location CalcMidPoint(int s, int e, ArrayList<TripPoint> points) {
        int pCount = e - s + 1;
        ArrayList<TripPoint> midPoints = new ArrayList<TripPoint>();
        Vector3[] triPoint = new Vector3[pCount];
        Vector3 plainPoint = new Vector3();
        midPoints.clear();
        for (int i = 0; i < pCount; i++) {
            midPoints.add(points.get(s + i));
        }
        double w = 0;
        for (int i = 0; i < midPoints.size(); i++) {
            // Degrees to radians, then standard spherical-to-Cartesian coordinates on a unit
            // sphere.
            double lat = midPoints.get(i)._point.getLatitude()*Math.PI/180;
            double lng = midPoints.get(i)._point.getLongitude()*Math.PI/180;
            triPoint[i]=new Vector3();
            triPoint[i].x = Math.cos(lat) * Math.cos(lng);
            triPoint[i].y = Math.cos(lat) * Math.sin(lng);
            triPoint[i].z = Math.sin(lat);
            plainPoint.x = plainPoint.x + 1.0 * triPoint[i].x;
            plainPoint.y = plainPoint.y + 1.0 * triPoint[i].y;
            plainPoint.z = plainPoint.z + 1.0 * triPoint[i].z;
            w = w + 1.0;
        }
        // Dividing by the point count gives the centroid, which lies inside the sphere when the
        // points are spread out.
        plainPoint.x = plainPoint.x / w;
        plainPoint.y = plainPoint.y / w;
        plainPoint.z = plainPoint.z / w;
        // Converting back with atan2 on the components makes the shorter length of the mean vector
        // irrelevant to the resulting angles.
        double lng = Math.atan2(plainPoint.y, plainPoint.x)*(180/Math.PI);
        double hyp = Math.sqrt(plainPoint.x*plainPoint.x + plainPoint.y*plainPoint.y);
        double lat = Math.atan2(plainPoint.z, hyp)*(180/Math.PI);

        return new Location(lat, lng);
    }

    // this is call when a new point is recorded. It does 2 things, check if
    // the data is not abnormal and then build the data to Analyze it
    public TripPoint OnLocationChange(TripPoint p) {

        // get the diff between this point with the previous point
        if (recentPoints.size() > 0) {
            // Index 0 still holds the previous point here, because the new point is added only
            // further down. The first point after a reset skips this block and keeps its default
            // derived fields.
            double v1 = GeoUtils.CalcSpeedinMPS(p._speed);
            double v2 = GeoUtils.CalcSpeedinMPS(recentPoints.get(0)._speed);
            double deltaTime = DateUtils.getDeltaSeconds(p._timestamp, recentPoints.get(0)._timestamp);
            p._deltatime = deltaTime;

            double omega = CornerDetector.CalcOmega(recentPoints.get(0)._bearing, p._bearing, recentPoints.get(0)._timestamp, p._timestamp);
            // If deltaTime is 0, this double division yields an infinite or NaN value;
            // updateSampleValidity later rejects such a point through its _deltatime <= 0 check.
            double acceleration = (v1 - v2) / deltaTime;
            double deltaDistance = GeoUtils.CalcDistance(recentPoints.get(0)._point, p._point);

            double centripetalAcceleration = CornerDetector.CalcCentripetalAcceleration(
                    omega, p._speed);

            p._omega = omega;
            p._acceleration = acceleration;
            p._distancefromlastpoint = deltaDistance;
            p._centripetalAccel = centripetalAcceleration;
        }

        // add this point to a list
        addRecentPoint(p);
        // use the point in the list to check if it is a valid sample
        this.updateSampleValidity();
        // Metrics are updated for every point, so total distance and duration include samples that
        // fail validation.
        this.updateTripMetrics(p);

        // if point is validated, run it through analysis models
        if (state.valid && state.sampleIndex < recentPoints.size()) {
            TripPoint sample = recentPoints.get(state.sampleIndex);
            segmentTracker.NewLocation(sample);
            drivingEventDetector.Calculate(sample);
            cornerDetector.Calculate(sample);
            nonStopDetector.Calculate(sample);
            checkDistanceMilestone(sample);
        }
        // Returns the newest point with its derived fields filled in, not the sample that was
        // analysed.
        return p;
    }

    // check if another whole kilometre has been passed. The distance milestone is calculated all the time in
    // the background
    private void checkDistanceMilestone(TripPoint p){
        // Fires each time the whole-number part of the kilometre distance changes. Example: going
        // from 0.98 to 1.02 changes floor from 0 to 1, which sends one event for the span since
        // segmentStartPoint and starts the next span at this sample.
        double val = DistanceFormatter.getDistanceInKMS(metrics.TotalDistance);
        double rounded = Math.floor(val);
        if (metrics.LastRoundedDistance != rounded) {
            metrics.LastRoundedDistance = rounded;
            this.notifyDistanceCompleted(segmentListener, segmentTracker, segmentStartPoint, p);
            segmentStartPoint = p;
        }
    }

    public void handleResumeDrive() {
        this.nonStopDetector.handleResumeDrive();
    }

    /**
     * Converts the two platform locations into the app's Location model and measures them with the
     * same GeoUtils distance used for trip points.
     */
    public double getDistanceBetween(android.location.Location startLoc, android.location.Location endLoc) {
        Location start = new Location(startLoc.getLatitude(), startLoc.getLongitude());
        Location end = new Location(endLoc.getLatitude(), endLoc.getLongitude());
        double distance = GeoUtils.CalcDistance(start, end);
        return distance;
    }

    /**
     * Result of updateSampleValidity: the index in recentPoints of the sample to analyse and
     * whether it passed.
     */
    public class ProcessingState {
        public int sampleIndex;
        public boolean valid;
    }

    /**
     * When no mini segment exists yet, the score uses the City road type. Nothing is sent when no
     * segment listener is set.
     */
    private void notifyDistanceCompleted(DriveEventListener listener, SegmentTracker segments, TripPoint segmentStart, TripPoint segmentEnd) {
        if (listener != null) {
            MiniSegment m = segments.GetCurrentMiniSegment();
            RoadType roadType = RoadType.City;
            if (m != null) roadType = m.roadType;
            int score = completionScorer.GetDistanceCompletionScore(roadType);
            listener.onDistanceCompleted(segmentStart._point, segmentEnd._point, score, segmentStart._timestamp, segmentEnd._timestamp);
        }
    }

    /**
     * The first point after a reset fixes the trip start. Distance is the sum of straight segments
     * between consecutive points, and duration is measured from the trip start to this point.
     */
    private void updateTripMetrics(TripPoint p){
        if (this.tripStartPoint == null) {
            this.tripStartPoint = p;
        }

        if (this.previousPoint != null) {
            metrics.TotalDistance += GeoUtils.CalcDistance(this.previousPoint._point, p._point);
        }

        metrics.DurationSeconds = DateUtils.getDeltaSeconds(p._timestamp, tripStartPoint._timestamp);
        metrics.PointCount++;

        // keep the current point as the previous point
        this.previousPoint = p;
    }

    // this function will look into the recent locations data, to check if the current point
    // is an outlier ?
    private void updateSampleValidity() {
        // The sample is always the point at index 2, two places older than the newest. It starts
        // valid, and each check below can only clear that flag.
        state.sampleIndex = 2;
        state.valid = true;

        // Index values are passed through GeoUtils.LimitInt with bounds 0 and size - 1. x2 is the
        // point two places older than x1.
        int idx = GeoUtils.LimitInt(0, state.sampleIndex, recentPoints.size() - 1);
        int idx2 = GeoUtils.LimitInt(0, state.sampleIndex + 2, recentPoints.size() - 1);
        TripPoint x1 = recentPoints.get(idx);
        TripPoint x2 = recentPoints.get(idx2);

        // count stationary samples; after a few in a row the sample is invalid
        if ((x1._speed <= 2) && recentPoints.get(GeoUtils.LimitInt(0, idx - 1, recentPoints.size() - 1))._speed <= 2
                || x1._distancefromlastpoint <= 1) {
            // Because && binds tighter than ||, a sample counts as stationary when both it and its
            // newer neighbour have speed <= 2, or when it moved at most 1 from its predecessor.
            stationaryCount++;
            // For the first three stationary samples in a row, only accuracy, timing and
            // acceleration are checked. The method then returns, so the midpoint and low-speed
            // checks below are skipped and a slow sample can still pass.
            if (stationaryCount < 4) {
                if (x1._accuracy > 60 || x1._deltatime <= 0 || Math.abs(x1._acceleration) > 8)
                    state.valid = false;
                return;
            } else {
                // From the fourth consecutive stationary sample on, the sample is rejected.
                state.valid = false;
            }
        } else {
            stationaryCount = 0;
        }

        // keep the usable point only
        if (x1._accuracy > 60) {
            state.valid = false;
        }

        // check delta to see if valid or not
        if (x1._deltatime <= 0)
            state.valid = false;

        // check if the acceleration is too large
        if (Math.abs(x1._acceleration) > 8)
            state.valid = false;

        // if valid after check the min consitions, do more checks
        if (state.valid) {
            // compare the sample points with the midpoints of the points around them
            int idxa = GeoUtils.LimitInt(0, idx - 2, recentPoints.size() - 1);
            // Each midpoint averages up to five points centred on x1 or x2; near either end of the
            // window the range is narrower.
            int idxb = GeoUtils.LimitInt(0, idx + 2, recentPoints.size() - 1);
            int idx2a = GeoUtils.LimitInt(0, idx2 - 2, recentPoints.size() - 1);
            int idx2b = GeoUtils.LimitInt(0, idx2 + 2, recentPoints.size() - 1);

            Location midPoint = CalcMidPoint(idxa, idxb, recentPoints);
            Location midPoint2 = CalcMidPoint(idx2a, idx2b, recentPoints);
            double d1 = GeoUtils.CalcDistance(x1._point, midPoint);
            double d2 = GeoUtils.CalcDistance(x2._point, midPoint2);
            double d3 = GeoUtils.CalcDistance(midPoint, midPoint2);
            double d4 = GeoUtils.CalcDistance(x1._point, x2._point);
            double dT = DateUtils.getDeltaSeconds(x1._timestamp, x2._timestamp);
            double dv = x1._speed - x2._speed;

            // the distance difference between X1,X2 and the m1, m2 mid point
            double f1 = d4 / d3;
            // f1 compares the raw distance between the two samples with the distance between their
            // smoothed midpoints. Example: d4 = 40 and d3 = 15 give f1 of about 2.67, so at a
            // speed below 30 the sample is rejected. If d3 is 0 and d4 is positive, f1 is infinite
            // and also exceeds 2.
            if ((f1 > 2) && (x1._speed < 30))// ad-hoc special case : large
                // deviation at low speed
            {
                state.valid = false;
            }

            // Samples less than 2 apart from the point two places older are rejected.
            if (d4 < 2) // ignore this case
                state.valid = false;

            if (x1._speed < 5)// ignore slow speeds
                state.valid = false;
        }
    }

    // this is the call back from the event detector that a valid event has
    // occurred. We send the event to the client
    @Override
    public void onEventOccured(DrivingEvent e) {
        // Routes each event by level: acceleration, braking and constant-speed levels go to
        // accelEventListener, cornering levels to cornerEventListener, and non-stop levels to
        // segmentListener with the matching DriveEventType. Any other level is dropped.
        switch (e.level) {
            case easyaccel:
                if (accelEventListener != null)
                    accelEventListener.onEasyAcceleration(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case normalaccel:
                if (accelEventListener != null)
                    accelEventListener.onNormalAcceleration(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case hardaccel:
                if (accelEventListener != null)
                    accelEventListener.onHardAcceleration(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            // The constant-speed callbacks receive e.speed in both speed arguments, and no
            // acceleration values.
            case mediumconstantspeed:
                if (accelEventListener != null)
                    accelEventListener.onConstantNormalSpeed(e.startLocation, e.endLocation, e.score, e.speed, e.speed, e.startTime, e.endTime);
                break;
            case highconstantspeed:
                if (accelEventListener != null)
                    accelEventListener.onConstantHighSpeed(e.startLocation, e.endLocation, e.score, e.speed, e.speed, e.startTime, e.endTime);
                break;
            case slowconstantspeed:
                if (accelEventListener != null)
                    accelEventListener.onConstantSpeed(e.startLocation, e.endLocation, e.score, e.speed, e.speed, e.startTime, e.endTime);
                break;
            case easybraking:
                if (accelEventListener != null)
                    accelEventListener.onEasyBraking(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case normalbreaking:
                if (accelEventListener != null)
                    accelEventListener.onNormalBraking(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;

            case hardbreaking:
                if (accelEventListener != null)
                    accelEventListener.onHardBraking(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case easycornering:
                if(cornerEventListener!=null)
                    cornerEventListener.onEasyCornering(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case normalcornering:
                if(cornerEventListener!=null)
                    cornerEventListener.onNormalCornering(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case hardcornering:
                if(cornerEventListener!=null)
                    cornerEventListener.onHardCornering(e.startLocation, e.endLocation, e.score, e.speed, e.acceleration, e.averageValue, e.startTime, e.endTime);
                break;
            case nonstopdrivinglevel1:
                if(this.segmentListener!=null)
                    segmentListener.onNonStopDriving(DriveEventType.nonstopdrivinglevel1, e.startLocation, e.endLocation, e.score, e.startTime, e.endTime);
                break;
            case nonstopdrivinglevel2:
                if(this.segmentListener!=null)
                    segmentListener.onNonStopDriving(DriveEventType.nonstopdrivinglevel2, e.startLocation, e.endLocation, e.score, e.startTime, e.endTime);
                break;
            case nonstopdrivinglevel3:
                if(this.segmentListener!=null)
                    segmentListener.onNonStopDriving(DriveEventType.nonstopdrivinglevel3, e.startLocation, e.endLocation, e.score, e.startTime, e.endTime);
                break;
            default:
                break;
        }
    }

    /**
     * These overrides let the processor sit between SegmentTracker and the client; each one passes
     * the call to segmentListener when it is set.
     */
    @Override
    public void onMiniSegmentCompleted(MiniSegment seg) {
        if (segmentListener != null) segmentListener.onMiniSegmentCompleted(seg);
    }

    @Override
    public void onSegmentCompleted(SegmentTracker seg) {
        if (segmentListener != null) segmentListener.onSegmentCompleted(seg);
    }

    @Override
    public void onDistanceCompleted(Location startLocation, Location endLocation, int score, Date startTime, Date endTime) {
        if (segmentListener != null) segmentListener.onDistanceCompleted(startLocation, endLocation, score, startTime, endTime);
    }

    @Override
    public void onNonStopDriving(DriveEventType type, Location startLocation, Location endLocation, int score, Date startTime, Date endTime) {
        if(segmentListener != null) segmentListener.onNonStopDriving(type, startLocation, endLocation, score, startTime, endTime);
    }
}
