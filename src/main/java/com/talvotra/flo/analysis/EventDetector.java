package com.talvotra.flo.analysis;

import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.Location;

import java.util.ArrayList;
import java.util.Date;

/**
 * Classifies events into levels, scores them by road type, keeps them in events and notifies the
 * listener.
 */
public class EventDetector {

    private ScoreTable tripState;
    private SegmentTracker segmentTracker;
    
    /**
     * Ascending. Easy is [t0, t1), normal is [t1, t2), hard is t2 and above, and net acceleration
     * below t0 is notsignificant.
     */
    private double[] accelThresholds = new double[] {1.2, 1.7, 2.2}; // LOW is easy, etc. 
    /**
     * Descending negatives. Easy is (t1, t0], normal is (t2, t1], and hard is t2 or below.
     */
    private double[] decelThresholds = new double[] {-1.8, -2.5, -3.1}; // LOW is easy, etc. 
    private double[] cornerThresholds = new double[] {0.9, 1.6, 2.2};  // LOW is easy, etc. 
    private double[] constantSpeedBands = new double[] {105, 125}; // Two band boundaries: slow, medium, high
    private double[] nonstopDurationBands = new double[] {14400, 16200, 18000}; // 4:00, 4:30, 5:00 hr
    private long lastNonstopSeconds = 0;
    /**
     * Above five hours, a level-3 event fires only at multiples of this period.
     */
    private long nonstopPeriodSeconds = 1800;


    public ArrayList<DrivingEvent> events = new ArrayList<DrivingEvent>();
    
    private EventListener listener;

    public EventDetector(ScoreTable tripState, SegmentTracker segmentTracker, EventListener listener) {
        this.tripState = tripState;
        this.segmentTracker = segmentTracker;
        this.listener = listener;
        Reset();
    }

 

    /**
     * Sets thresholds for the acceleration classifications.
     * @param norm threshold for normal acceleration
     * @param hard threshold for hard acceleration
     */
    public void setAccelThresholds(double norm, double hard) {
        // Index 0 stays at 1.2, so norm must exceed it and hard must exceed norm, or a band
        // becomes empty.
        accelThresholds[1] = norm;
        accelThresholds[2] = hard;
    }


    /**
     * Sets thresholds for the braking classifications.
     * @param norm threshold for normal braking
     * @param hard threshold for hard braking
     */
    public void setDecelThresholds(double norm, double hard) {
        // Both values must be negative with hard below norm, or the normal band becomes empty.
        decelThresholds[1] = norm;
        decelThresholds[2] = hard;
    }

    /**
     * Sets thresholds for the cornering classifications.
     */
    public void setCornerThresholds(double easy, double normal, double hard) {
        cornerThresholds[0] = easy;
        cornerThresholds[1] = normal;
        cornerThresholds[2] = hard;
    }

    
    /**
     * Clears stored events only; thresholds and nonstop progress remain.
     */
    public void Reset() {
        this.events.clear();
    }

    // Classifies the event, scores it for the current road type and reports it to the listener
    // unless its level is unknown.
    public void ParseEvent(TripEventType eventType, String level, Date startTime, Date endTime, Location startLoc, Location endLoc, double speed,
        double minSpeed, double maxSpeed, double bearing, double radius, double accel2, double cAccel){
        DrivingEvent event = null; // Note that this is never a member variable.
        DriveEventType driveEventType = DriveEventType.unknown;
        // Without a current mini segment, the event is scored on road type Unknown with index and
        // segment id 0.
        MiniSegment miniSegment = this.segmentTracker.GetCurrentMiniSegment();
        RoadType roadType = RoadType.Unknown;
        int miniSegmentIndex = 0;
        int segmentId = 0;
        if(miniSegment != null)
        {
            roadType = miniSegment.roadType;
            miniSegmentIndex = miniSegment.index;
            segmentId = this.segmentTracker.getCurrentSegmentId();
        }
        
        int score = 0;
        double eventAcceleration = 0;

            
        
        switch(eventType) {
        case CornerCW:
        case CornerCCW:
            driveEventType = classifyCornering(speed, minSpeed, maxSpeed, bearing, radius, accel2, cAccel);
            score = this.tripState.GetCorneringScore(roadType, driveEventType);
            eventAcceleration = cAccel;
             break;
        case Accel:
            driveEventType = classifyAccel(speed, accel2);
            score = this.tripState.GetAccelerationScore(roadType, driveEventType);
            eventAcceleration = accel2;
            break;
        case Decel:
            driveEventType = classifyBraking(speed, accel2);
            score =  this.tripState.GetBreakingScore(roadType, driveEventType);
            eventAcceleration = accel2;
            break;
        case NonstopDriving:
            driveEventType = classifyNonstopDriving(startTime, endTime);
            score =  this.tripState.GetNonStopDrivingScore(roadType, driveEventType);
            // Nonstop events record cAccel as their acceleration.
            eventAcceleration = cAccel;
            break;
        case ConstantSpeed:
            driveEventType = classifyConstantSpeed(speed);
            score = this.tripState.GetConstantSpeedScore(roadType, driveEventType, speed);
            // constant-speed events carry no acceleration
            eventAcceleration = 0;
            break;
        default:
            driveEventType = DriveEventType.unknown;
            break;
        }
        
        // Only unknown is dropped; notsignificant events are still stored, scored and reported.
        // Both locations must be non-null here.
        if(driveEventType!=DriveEventType.unknown){
            event = new DrivingEvent(
                    driveEventType,
                    startTime, 
                    endTime, 
                    startLoc.getLatitude(), 
                    startLoc.getLongitude(),
                    endLoc.getLatitude(),
                    endLoc.getLongitude(),
                    speed,
                    eventAcceleration,
                    score,
                    miniSegmentIndex,
                    segmentId);
        }

        if(event != null) {
            this.events.add(event);
            listener.onEventOccured(event);
        }
    }

    
    /**
     * Computes level of constant-speed event, ie. slow, medium or high.
     * @param maxSpeed
     * @return the level of the event
     */
    private DriveEventType classifyConstantSpeed(double maxSpeed) {
        DriveEventType level = DriveEventType.notsignificant;
        // Below 105 is slow, from 105 up to 125 is medium, and 125 or more is high. NaN stays
        // notsignificant.
        if(maxSpeed < constantSpeedBands[0]) 
            level = DriveEventType.slowconstantspeed;
        else if((maxSpeed >= constantSpeedBands[0]) && (maxSpeed < constantSpeedBands[1])) 
            level = DriveEventType.mediumconstantspeed;
        else if(maxSpeed >= constantSpeedBands[1])
            level = DriveEventType.highconstantspeed;

        return level;
    }

    
    /**
     * Computes level of an acceleration-event. This is based on the acc/dcc-thresholds, and
     * includes the effects of drag.
     * @param smoothAcc
     * @param maxSpeed in km/h
     * @return the level of the event
     */
    private DriveEventType classifyAccel(double maxSpeed, double smoothAcc) {
        DriveEventType level = DriveEventType.notsignificant;
        
        double mps = GeoUtils.CalcSpeedinMPS(maxSpeed);
        double aDrag = EventDetector2.calculateDrag(mps); // positive 
        
        // Drag is subtracted, so the same measured acceleration ranks lower at higher speed.
        double aNet = smoothAcc - aDrag;
        if (aNet >= accelThresholds[0] && aNet < accelThresholds[1]) 
            level = DriveEventType.easyaccel;
        else if(aNet >= accelThresholds[1] && aNet < accelThresholds[2]) 
            level = DriveEventType.normalaccel;
        else if(aNet >= accelThresholds[2]) 
            level = DriveEventType.hardaccel;
        return level;
    }

    
    /**
     * Computes level of a braking event.
     * Note that the braking thresholds are negative values, and smoothAcc is compared
     * directly to these values.
     * @param mkh speed in km/h
     * @param smoothAcc
     * @return the level of the event
     */
    private DriveEventType classifyBraking(double mkh, double smoothAcc) {
        DriveEventType level = DriveEventType.notsignificant;
        
        
        double mps = GeoUtils.CalcSpeedinMPS(mkh);
        double aDrag = EventDetector2.calculateDrag(mps); // positive 
        
        double aNet = aDrag + smoothAcc;
        
        // Raw smoothAcc is compared here: -2.0 is easy braking, -2.8 normal and -3.1 hard.
        if(smoothAcc > decelThresholds[1] && smoothAcc <= decelThresholds[0]) 
            level = DriveEventType.easybraking;
        else if(smoothAcc > decelThresholds[2] && smoothAcc <= decelThresholds[1]) 
            level = DriveEventType.normalbreaking;
        else if(smoothAcc <= decelThresholds[2]) 
            level = DriveEventType.hardbreaking;

        return level;
    }

    /**
     * @param startTime
     * @param endTime
     * @return the level of the event
     */
    private DriveEventType classifyNonstopDriving(Date startTime, Date endTime) {
        DriveEventType level = DriveEventType.notsignificant;

        // Highest level
        long intervalSeconds = (long) DateUtils.getDeltaSeconds(startTime, endTime);
        // The interval is truncated to whole seconds and level 3 needs an exact multiple, so 18000
        // and 19800 fire but 18001 does not.
        if (intervalSeconds >= nonstopDurationBands[2]) {
            // Every half hour from 5:00 on
            if ((intervalSeconds % nonstopPeriodSeconds) == 0) {
                level = DriveEventType.nonstopdrivinglevel3;
                lastNonstopSeconds = intervalSeconds; 
            }
        }
        // Second level up
        else if ((intervalSeconds >= nonstopDurationBands[1]) && (lastNonstopSeconds < nonstopDurationBands[1])) {
            level = DriveEventType.nonstopdrivinglevel2;
            lastNonstopSeconds = intervalSeconds;
        }
        // Lowest level if crosses 4 hr boundary
        else if ((intervalSeconds >= nonstopDurationBands[0]) && (lastNonstopSeconds <= 0)) {
            level = DriveEventType.nonstopdrivinglevel1;
            lastNonstopSeconds = intervalSeconds;
        }
        return level;
    }



    /**
     * Computes level of a cornering event from its centripetal acceleration.
     * @return the level of the event
     */
    private DriveEventType classifyCornering(double speed, double minSpeed, double maxSpeed, double totalBearingDelta, double cRadius, double smoothAcc, double smoothOmegaDAcc) {
        DriveEventType level = DriveEventType.notsignificant;
        // Only the centripetal acceleration decides the level; the other parameters are ignored.
        if (smoothOmegaDAcc >= cornerThresholds[0] && smoothOmegaDAcc < cornerThresholds[1]) 
            level = DriveEventType.easycornering;
        else if(smoothOmegaDAcc >= cornerThresholds[1] && smoothOmegaDAcc < cornerThresholds[2]) 
            level = DriveEventType.normalcornering;
        else if(smoothOmegaDAcc >= cornerThresholds[2]) 
            level = DriveEventType.hardcornering;

        return level;
    }

    public void handleResume() {
        // Allows the nonstop levels to fire again from level 1.
        lastNonstopSeconds = 0;
    }
}
