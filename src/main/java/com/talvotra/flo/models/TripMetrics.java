package com.talvotra.flo.models;

/**
 * Plain mutable holder. Every field is public and starts at zero.
 */
public class TripMetrics {

    //Total distance for the trip.
    public double TotalDistance;

    public double LastRoundedDistance;

    //The number of points used to calculate the metrics
    public int PointCount;

    //the length of the trip in seconds.
    public double DurationSeconds;


}
