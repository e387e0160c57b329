/*
 * Detects clockwise and counter-clockwise cornering from a stream of trip points and reports each
 * accepted corner to an EventDetector through ParseEvent. Calculate must be called once per point:
 * it keeps the last 40 points, measures the bearing change across the newest six, and feeds the
 * positive and negative parts into two separate SpeedSpikeDetector filters. When a filter reports
 * a found value of the matching sign and no cooldown is running, Calculate sets the state to that
 * corner direction and copies a six-point window, ending two points before the newest, into the
 * inherited recentPoints list. checkForCorner then decides whether to emit the event, reading the
 * inherited state field to pick the direction.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.Location;
import com.talvotra.flo.models.TripPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CornerDetector extends EventDetector2 {
  private ArrayList<Location> locations = new ArrayList<Location>();
  /**
   * Rolling history of at most 40 points, oldest at index 0; addPoint drops the oldest once the
   * 41st arrives.
   */
  private ArrayList<TripPoint> tripPoints = new ArrayList<TripPoint>();
  /**
   * Positive (clockwise) and negative (counter-clockwise) bearing changes go to separate filters,
   * each built with 3; on every point the filter of the other sign receives 0.
   */
  private SpeedSpikeDetector cwFilter = new SpeedSpikeDetector(3);
  private SpeedSpikeDetector ccwFilter = new SpeedSpikeDetector(3);
  private EventDetector eventDetector;
  /**
   * Number of further Calculate calls to wait before another corner may be checked; set to 4 after
   * a detection.
   */
  private int cornerCooldown;

  public CornerDetector(EventDetector eventDetector) {
    this.eventDetector = eventDetector;
    this.Reset();
  }

  @Override
  public void Reset() {
    this.recentPoints.clear();
    this.locations.clear();
    this.tripPoints.clear();
    this.state = TripEventType.None;
    this.cwFilter.Clear();
    this.ccwFilter.Clear();
    cornerCooldown = 0;
  }

  private void addPoint(TripPoint p) {
    this.tripPoints.add(p);
    if(this.tripPoints.size()>40) {
      this.tripPoints.remove(0);
    }
  }

  private double calcBearingChange(int length) {
    double result = 0;
    if(this.tripPoints.size()>=length) {
      // With length 6 and 10 stored points, l is 9 and m is 6, so points 4, 6 and 9 are compared;
      // with fewer than length points the change is 0.
      int l = this.tripPoints.size() -1;
      int m = l - length / 2;
      result = DeltaBearing(
          this.tripPoints.get(l - length + 1)._point,
          this.tripPoints.get(m)._point,
          this.tripPoints.get(l)._point);
    }

    return result;
  }

  private void fillWindow(int length, int offset) {
    this.recentPoints.clear();
    for(int i=0;i<length;i++){
      // With 40 points, length 6 and offset 2 this copies indices 32 to 37, leaving out the two
      // newest points; negative indices are skipped, so early in a trip the window is shorter.
      int ix = this.tripPoints.size() - length + i - offset;
      if(ix >= 0) this.recentPoints.add(tripPoints.get(ix));
    }
  }

  @Override
  public void Calculate(TripPoint p) {
    this.addPoint(p);
    // A jump of more than 150 from the previous point drops any pending corner direction and
    // window.
    if(p._distancefromlastpoint>150){
      this.state = TripEventType.None;
      this.recentPoints.clear();
    }

    int windowSize = 6;

    Boolean result;
    double deltaBearing = calcBearingChange(windowSize);

    double deltaBearingCW = 0;
    double deltaBearingCCW = 0;

    if(deltaBearing < 0){
      deltaBearingCCW = deltaBearing;
    }
    else if(deltaBearing > 0){
      deltaBearingCW = deltaBearing;
    }

    // Both filters are fed on every call, even with 0, so each sees exactly one value per point.
    SpeedSpikeDetector.FeedResult ccw = this.ccwFilter.FeedNumber(deltaBearingCCW);
    SpeedSpikeDetector.FeedResult cw = this.cwFilter.FeedNumber(deltaBearingCW);

    result = false;

    // After a detection sets 4, the next three calls see 3, 2 and 1 and skip the checks; the
    // fourth reaches 0 and may check again.
    this.cornerCooldown--;
    if(this.cornerCooldown<0) {
      this.cornerCooldown = 0;
    }


    if(ccw.isFound() && this.cornerCooldown == 0 && ccw.getValue() < 0) {
      this.state = TripEventType.CornerCCW;
      this.fillWindow(windowSize, 2);
      result = this.checkForCorner();
    }


    // Both directions are tested in the same call; if both fire, the clockwise check runs last and
    // its result alone decides the cooldown.
    if(cw.isFound() && this.cornerCooldown == 0 && cw.getValue() > 0) {
      this.state = TripEventType.CornerCW;
      this.fillWindow(windowSize, 2);
      result = this.checkForCorner();
    }

    if(result) {
      this.cornerCooldown = 4;
    }
  }


  private boolean checkForCorner(){
    double seconds,bearing, distance;
    double minAcceleration,maxAcceleration, centripetalAcceleration, radius;
    double minSpeed, maxSpeed;


    int length = this.recentPoints.size();

    Boolean isSpeedValid = false;
    if(length > 1){
      seconds = DateUtils.getDeltaSeconds(this.recentPoints.get(length-1)._timestamp, this.recentPoints.get(0)._timestamp);
      // Fewer than three points leaves no distinct middle point, so the bearing change is taken as
      // 0.
      bearing = length < 3 ? 0 :  DeltaBearing(this.recentPoints.get(0)._point,
              this.recentPoints.get((length-1)/2)._point,
              this.recentPoints.get(length-1)._point);

      distance = 0;
      for(int i=1; i<this.recentPoints.size(); i++){
        distance += GeoUtils.CalcDistance(this.recentPoints.get(i-1)._point, this.recentPoints.get(i)._point);
      }

      maxSpeed = Collections.max(recentPoints,new SpeedComparator())._speed;
      minSpeed = Collections.min(recentPoints,new SpeedComparator())._speed;


      // The window is treated as an arc of a circle: 60 m of path over a 90 degree turn gives a
      // radius of about 38.2 m.
      radius = GeoUtils.CalcRadiusOfCircleFromArcLength(distance, java.lang.Math.abs(bearing));



      // A corner needs a turn sharp enough for its average speed, more than 10 m of travel, a top
      // speed of at least 20 and under 30 seconds elapsed.
      isSpeedValid = this.isSharpTurn(bearing, minSpeed, maxSpeed) && distance > 10 && maxSpeed >= 20 && seconds < 30;

      if(isSpeedValid){
        TripPoint start = this.recentPoints.get(0);
        TripPoint end = this.recentPoints.get(length - 1);

        maxAcceleration = Collections.max(recentPoints,new AccelerationComparator())._acceleration;
        minAcceleration = Collections.min(recentPoints,new AccelerationComparator())._acceleration;
        // Keeps whichever extreme has the larger magnitude: with max 1.2 and min -2.0 the reported
        // value is -2.0.
        if(!(maxAcceleration > Math.abs(minAcceleration))){
          maxAcceleration = minAcceleration;
        }

        // The first point's speed, converted from km/h, is used as v in v squared over r.
        centripetalAcceleration = CalcCentripetalAccelerationFromRadius(radius, start._speed);


        // The direction set by Calculate selects the event type; ParseEvent receives an empty
        // level string.
        switch(this.state){
          case CornerCCW:
            eventDetector.ParseEvent(TripEventType.CornerCCW, "", start._timestamp, end._timestamp, start._point, end._point, start._speed, minSpeed, maxSpeed, bearing, radius, maxAcceleration,centripetalAcceleration);
            return true;
          case CornerCW:
            eventDetector.ParseEvent(TripEventType.CornerCW, "", start._timestamp, end._timestamp, start._point, end._point, start._speed, minSpeed, maxSpeed, bearing, radius, maxAcceleration,centripetalAcceleration);
            return true;
        }
      }
      else{
        return false;
      }

    }
    return false;
  }

    private Boolean isSharpTurn(double bearing, double minSpeed, double maxSpeed){
        Boolean result = false;
        // The average speed, capped at 200, maps to s between -1 and 0, and the limit is 50 + (s^4
        // - 1) * 200 / 6 degrees: 50 at standstill, 18.75 at 100 and about 16.7 at 200, so faster
        // driving accepts smaller turns.
        double avgSpeed = (maxSpeed + minSpeed) / 2;
        if(avgSpeed > 200){
          avgSpeed = 200;
        }
        avgSpeed = (avgSpeed / 200) - 1;
        double maxBearing = 50 - ((avgSpeed*(avgSpeed*avgSpeed*avgSpeed) -1) * -200 / 6);
        if(Math.abs(bearing)> maxBearing){
            result = true;
        }
        return result;
    }

  /**
   * Normalises b minus a into the range from -180 up to but not including 180: a 350 and b 10 give
   * 20. The added 360 and second modulo handle negative differences, since Java's % keeps the
   * dividend's sign.
   */
  public static double AngleDifference(double a, double b){
    return (((b-a+180)%360+360)%360)-180;
  }

  /**
   * @return omega
   */
  public static double CalcOmega(double bearing1, double bearing2, Date t2, Date t1){
    // Turn rate in radians per second, from the difference between two headings divided by the
    // seconds between their timestamps.
    return DegToRad(AngleDifference(bearing2, bearing1)) / DateUtils.getDeltaSeconds(t1, t2);
  }
  // a = omega * v
  /**
   * @return Ac
   */
  public static double CalcCentripetalAcceleration(double omega, double speed){
    // Speed is taken in km/h and converted to m/s before being multiplied by omega.
    return GeoUtils.CalcSpeedinMPS(speed) * omega;
  }

  // a = v*v / r
  public static double CalcCentripetalAccelerationFromRadius(double radius, double speed){

    double mPS = GeoUtils.CalcSpeedinMPS(speed);
    return (mPS * mPS)
            / radius;
  }

  public static double RadToDeg(double radians) {
    return radians * (180.0 / Math.PI);
  }

  public static double DegToRad(double degrees) {
    return degrees * (Math.PI / 180.0);
  }


  /*
   * Calculates the change in bearing from segment A-B to segment B-C,
   * normalised to the range [-180, 180].
   */
  public static double DeltaBearing(Location A, Location B, Location C) {
          double bearingAB = Bearing(A.getLatitude(), A.getLongitude(), B.getLatitude(), B.getLongitude());
          double bearingBC = Bearing(B.getLatitude(), B.getLongitude(), C.getLatitude(), C.getLongitude());

          // Bearings grow clockwise, so a positive result is a clockwise turn: AB 350 and BC 10
          // give -340, folded to 20.
          double angle = (bearingBC - bearingAB) % 360;
          if (angle > 180) {
              angle -= 360;
          }
          else if (angle < -180) {
              angle += 360;
          }


          return angle;
  }

  public static double Bearing(double lat1, double lon1, double lat2, double lon2) {
    double latitude1 = DegToRad(lat1);
    double longitude1 = DegToRad(lon1);
    double latitude2 = DegToRad(lat2);
    double longDiff= DegToRad(lon2) - longitude1;
    double y= Math.sin(longDiff)*Math.cos(latitude2);
    double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

    // atan2 yields -180 to 180 degrees; ConvertToBearing shifts this into 0 to 360, so -90 becomes
    // 270.
    return ConvertToBearing(RadToDeg(Math.atan2(y, x)));
  }

  public static double ConvertToBearing(double angleFromNorth) {
    return (angleFromNorth + 360) % 360;
  }
}
