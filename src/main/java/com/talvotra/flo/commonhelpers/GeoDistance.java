package com.talvotra.flo.commonhelpers;

/**
 * Helper class for latitude and longitude calculations.
 **/
public class GeoDistance {

    /**
     * Calculte distance in Km between two geo points.
     *
     * @param lat1 lattitude of the one point.
     * @param lon1 longitude of the one point.
     * @param lat2 lattitude of the other point.
     * @param lon2 longitude of the other point
     * @return distance between the two points in Km.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        // Identical points return early, because rounding can push the cosine just above 1, and
        // acos then gives NaN.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        }
        else {
            return distance(lat1, lon1, lat2, lon2, 'K');
        }
    }

    /**
     * Spherical law of cosines. 'K' gives kilometres, 'N' nautical miles, and any other char
     * statute miles.
     */
    public static double distance(double lat1, double lon1, double lat2,
                                  double lon2, char unit) {
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1))
                * Math.sin(toRadians(lat2))
                + Math.cos(toRadians(lat1))
                * Math.cos(toRadians(lat2))
                * Math.cos(toRadians(theta));
        dist = Math.acos(Math.min(1.0, dist));
        dist = toDegrees(dist);
        // One degree is 60 arc-minutes, and 1.1515 converts those to statute miles, e.g. 1° ≈
        // 69.09 mi ≈ 111.19 km.
        dist = dist * 60 * 1.1515;
        if (unit == 'K') {
            dist = dist * 1.609344;
        } else if (unit == 'N') {
            dist = dist * 0.8684;
        }
        return (dist);
    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    private static double toDegrees(double radians) {
        return radians * 180 / Math.PI;
    }
}
