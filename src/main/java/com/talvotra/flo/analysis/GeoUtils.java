/*
 * Static helpers for unit conversion, clamping, great-circle distance and arc radius, used by the
 * corner and event detectors.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

/**
 * Collection of geographic utilities.
 */
public class GeoUtils {

    /**
     * Dividing by the float literal 3.6f uses its float value widened to double, so 100 km/h gives
     * about 27.78 m/s.
     */
    public static double CalcSpeedinMPS(double kmph) {
        return kmph/3.6f;
    }

    /**
     * Clamps value into min to max; when min exceeds max the result is max.
     */
    public static int LimitInt(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Calculate distance in metres between two points on the globe
     */
    public static double CalcDistance(Location loc1, Location loc2) {
        final double radians_per_degree = Math.PI / 180;
        // Earth radius in kilometres; the final result is multiplied by 1000 to give metres.
        final double earth_radius = Double.valueOf(6376.5);
        double idx,idy,idz;
        double lat1 = loc1.getLatitude() * radians_per_degree;
        double lon1 = loc1.getLongitude() * radians_per_degree;
        double lat2 = loc2.getLatitude() * radians_per_degree;
        double lon2 = loc2.getLongitude() * radians_per_degree;
        
        // Haversine terms: idz is the square root of the haversine of the central angle, and twice
        // its arcsine times the radius is the distance.
        idx = (Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2));
        idy = Math.pow(Math.sin((lat2 - lat1) / 2), 2);
        idz = Math.sqrt(idx + idy);
        return Math.asin(idz) * 2 * earth_radius * 1000;
      }

    /** Calculates Radius of circle from arc-length and angle
     */
    public static double CalcRadiusOfCircleFromArcLength(double arcLength, double angle) {
      // The angle is in degrees and converted to radians: 50 m over 90 degrees gives about 31.8 m;
      // zero arc length returns 0.
      if(arcLength==0)
        return 0;
      else
        return arcLength / (Math.PI / 180 * angle);
    }
  
}
