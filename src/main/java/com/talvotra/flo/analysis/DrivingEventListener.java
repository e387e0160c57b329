/*
 * Callback contract for detected driving events, each given start and end locations and dates plus
 * an integer id. Acceleration and braking come in easy, normal and hard variants that also carry
 * speed, force and time; the three constant-speed callbacks carry speed and duration instead.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

import java.util.Date;

public interface DrivingEventListener {    
	public void onConstantSpeed(Location startPoint, Location endPoint, int id, double speed, double duration, Date start, Date end);	
	
	public void onNormalAcceleration(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);
	public void onHardAcceleration(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);
	public void onEasyAcceleration(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);
	
	public void onNormalBraking(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);
	public void onHardBraking(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);
	public void onEasyBraking(Location startPoint, Location endPoint, int id, double speed, double force, double time, Date start, Date end);

	/**
	 * Same arguments as onConstantSpeed; only the method chosen tells normal from high speed.
	 */
	public void onConstantNormalSpeed(Location startPoint, Location endPoint, int id, double speed, double duration, Date start, Date end);
	public void onConstantHighSpeed(Location startPoint, Location endPoint, int id, double speed, double duration, Date start, Date end);
}
