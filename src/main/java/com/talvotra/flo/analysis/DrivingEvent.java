/*
 * Plain holder for one classified driving event, with public fields for its times, coordinates,
 * speed, acceleration and score. The full constructor copies its arguments, zeroes the statistics
 * fields and builds start and end Location objects from the coordinates; EventDetector.ParseEvent
 * fills it with the classified level and the road-type score.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

import java.util.Date;

/**
 * Class encapsulating a driving event, for example an acceleration.
 *
 */
public class DrivingEvent {
	
    public Date startTime;
    public Date endTime;
    public DriveEventType level;    
    
    public double startLat;
    public double startLon;
    
    public double endLat;
    public double endLon;
    
    public double speed;
    public double acceleration;
    public int score;
    
    public double extremeValue;
    public double averageValue;
    public int sampleCount;
    public long startTicks;
    public long endTicks;
    public int miniSegmentIndex;
    public int segmentId;

    public Location startLocation;
    public Location endLocation;

    /**
     * Leaves every field at its default: null references and zero numbers.
     */
    public DrivingEvent() {
    }

    public DrivingEvent(DriveEventType level, Date st, Date et, double lat0, double lon0, double lat1, double lon1, 
    		double speed, double smoothAcc, int score, int miniSegmentIndex, int segmentId)
    {
        this.startTime = st;
        this.endTime = et;
        this.level = level;

        this.startLat = lat0;
        this.startLon = lon0;

        this.endLat = lat1;
        this.endLon = lon1;

        // ParseEvent passes centripetal acceleration for corners and the smoothed value for
        // acceleration and braking.
        this.acceleration = smoothAcc;
        this.speed = speed;
        
        this.score = score;

        // These statistics have no constructor parameter and start at 0.
        this.extremeValue = 0;
        this.averageValue = 0;
        this.sampleCount = 0;
        this.startTicks = 0;
        this.endTicks = 0;
        this.miniSegmentIndex = miniSegmentIndex;
        this.segmentId = segmentId;

        // Holds the same coordinates as the lat and lon fields, wrapped as Location objects.
        this.startLocation  = new Location(startLat, startLon);
        this.endLocation = new Location(endLat, endLon);
    }
}
