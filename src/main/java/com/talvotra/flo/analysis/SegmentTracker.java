/*
 * Groups trip points into mini-segments and larger segments. Points at or above minSpeed
 * accumulate distance; once it reaches segmentLength a mini-segment is built from the points since
 * the last one, classified by average speed, sent to the listener and stored. Each stored
 * mini-segment adds a road-weighted length, and at 10000 the segment id advances and
 * onSegmentCompleted fires.
 */
package com.talvotra.flo.analysis;

import android.util.Log;

import com.talvotra.flo.models.TripPoint;

import java.util.ArrayList;

public class SegmentTracker {
	private ArrayList<TripPoint> points = new ArrayList<TripPoint>();
	private ArrayList<MiniSegment> miniSegments = new ArrayList<MiniSegment>();
	private double tripDistance;
	private int pointCount;
	private double weightedDistance;
	public DriveEventListener listener;
	private int segmentId;
	private double segmentDistance;
	private double minSpeed;
	private float segmentLength;
	
	public int getCurrentSegmentId() {
		return segmentId;
	}

	public double getSegmentDistance() {
		return segmentDistance;
	}

	public SegmentTracker(DriveEventListener _listener) {
		listener = _listener;
		segmentLength = 500.0f;
		minSpeed = 10.0;
		Reset();
	}

	public void Reset() {
		points.clear();
		miniSegments.clear();
		tripDistance = 0;
		pointCount = 0;
		weightedDistance = 0;
		segmentId = 0;
		segmentDistance = 0;
	}

	private void addPoint(TripPoint pt) {
		points.add(0, pt);
		if (points.size() > 1000) {
			points.remove(points.size() - 1);
		}
	}

	public void NewLocation(TripPoint location) {
		// Slow points are dropped entirely, so the next accepted point measures its distance from
		// the last accepted one, not from the skipped ones.
		if (location._speed >= minSpeed) {
			processPoint(location);
		}
	}

	public MiniSegment GetCurrentMiniSegment() {
		if (miniSegments.size() > 0)
			return miniSegments.get(miniSegments.size() - 1);

		return null;
	}

	private void createMiniSegment() {
		// If one point's jump from the previous buffered point already reaches segmentLength,
		// pointCount is 1, nothing is built, and processPoint's reset discards that distance.
		if (pointCount >= 2) {
			double totalSpeed = 0;

			// calculate avg speed for the segment
			for (int i = 0; i < Math.min(pointCount, points.size()); i++) {
				totalSpeed += points.get(i)._speed;
			}

			// Example: speeds 40, 50, 60 give 150 / 3 = 50, which classifyRoad calls City.
			double averageSpeed = totalSpeed / (double) pointCount;

			MiniSegment segment = new MiniSegment(miniSegments.size(),
					points.get(pointCount - 1)._point, // from
					points.get(0)._point, // to
					pointCount, tripDistance, averageSpeed,
					classifyRoad(averageSpeed));

			Log.d("FloSegment", String.format(
					"[Point ID=%d] Segment added: Distance={%.2f}; Average speed=%.2f; Type=%s",
					points.get(0)._id, segment.distance, 
					segment.averageSpeed, segment.roadType.toString()));

			// Notifying before recording means GetCurrentMiniSegment still returns the previous
			// mini-segment inside onMiniSegmentCompleted.
			notifyMiniSegment(segment);
			recordMiniSegment(segment);
		}
	}

	private void recordMiniSegment(MiniSegment segment) {
		miniSegments.add(segment);

		double actualSegmentLength = 0;
		
		// With segmentLength 500, City adds 2500, BetweenCities 1250 and Highways 500, so a
		// segment completes after 4, 8 or 20 such mini-segments; Unknown adds 0.
		switch (segment.roadType) {
		case City:
			actualSegmentLength = segmentLength * 5;
			break;

		case BetweenCities:
			actualSegmentLength = segmentLength * 2.5;
			break;

		case Highways:
			actualSegmentLength = segmentLength * 1;
			break;
		}

		weightedDistance += actualSegmentLength;
		
		// segmentId is already incremented but segmentDistance not yet zeroed when the listener
		// runs, so it sees the new id and the finished segment's distance.
		if (weightedDistance >= 10000) {
			segmentId++;
			notifySegmentCompleted();
			weightedDistance = 0;
			segmentDistance = 0;
		}
	}

	private void notifyMiniSegment(MiniSegment segment) {
		if (listener != null) {
			listener.onMiniSegmentCompleted(segment);
		}
	}

	private void notifySegmentCompleted() {
		if (listener != null) {
			listener.onSegmentCompleted(this);
		}
	}

	private RoadType classifyRoad(double avgSpeed) {
		RoadType roadType = RoadType.Unknown;

		// 50 counts as City and 80 as BetweenCities; only NaN reaches Unknown.
		if (avgSpeed <= 50) {
			roadType = RoadType.City;
		} else if (avgSpeed > 50 && avgSpeed <= 80) {
			roadType = RoadType.BetweenCities;
		} else if (avgSpeed > 80) {
			roadType = RoadType.Highways;
		}

		return roadType;
	}

	private void processPoint(TripPoint current) {
		if (points.size() > 0) {
			// calculate distance between current point and previous point
			double distToPrev = GeoUtils
					.CalcDistance(points.get(0)._point, current._point);
			// add distance to trip length
			tripDistance += distToPrev;
			segmentDistance += distToPrev;
		}

		// increase point count
		pointCount++;

		// add point to buffer
		addPoint(current);

		// if trip length is more than runtime segment length, create new runtime segment
		if (tripDistance >= segmentLength) {
			// create runtime segment
			createMiniSegment();
			
			// clear trip length
			tripDistance = 0;
			// reset point count
			pointCount = 0;
		}
	}
}
