package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

/**
 * A run of about 500 m of a trip, made by SegmentTracker: where it starts and ends, how many
 * points it holds, its distance, its average speed and the road type that speed gives.
 */
public class MiniSegment {
	public int index;
	public Location startLocation;
	public Location endLocation;
	public int pointCount;
	public double distance;
	public double averageSpeed;
	public RoadType roadType;

	public MiniSegment(int index, Location startLocation, Location endLocation, int pointCount,
			double distance, double averageSpeed, RoadType roadType) {
		this.index = index;
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.pointCount = pointCount;
		this.distance = distance;
		this.averageSpeed = averageSpeed;
		this.roadType = roadType;
	}
}
