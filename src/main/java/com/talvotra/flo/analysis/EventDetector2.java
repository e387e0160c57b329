/*
 * Base for per-point detectors: holds a recent-point buffer and event state, which Initialize
 * empties and sets to None; Reset and Calculate are empty hooks for subclasses.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.TripPoint;

import java.util.ArrayList;

/**
 * Base event detector class 
 *
 */
public class EventDetector2 {
	protected ArrayList<TripPoint> recentPoints;
	protected TripEventType state;

	public EventDetector2() {
		
		recentPoints = new ArrayList<TripPoint>();
		Initialize();
	}

	public void Initialize() {
		recentPoints.clear();
		state = TripEventType.None;
	}

	public void Reset() {

	}
	
	public void Calculate(TripPoint _pt) {
		
	}

	/**
	 * Calculates the drag for the given speed.
	 * 
	 * @param speed
	 *            the current speed
	 */
	public static double calculateDrag(double speed) {
		double speedFactor = speed / 0.2778f / 100.0;
		double carWeight = 970.0;
		double carWindresitance = 0.2064;
		double rollResist = speedFactor * speedFactor * 0.0095f + 0.01f;
		
		// carWeight multiplies and divides the rolling term, so it cancels out; at speed 0 this
		// gives (0.01·0.5 + 0.005)·9.8 ≈ 0.098.
		return carWindresitance * (speed * speed) / carWeight
				+ (rollResist * 0.5 + 0.005f) * carWeight * 9.8f / carWeight;
	}
}
