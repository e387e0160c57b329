/*
 * Callback contract for cornering events graded easy, normal or hard; each call gets start and end
 * locations and dates, an id, speed, force and a speed difference.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

import java.util.Date;

public interface CorneringListener {
	public void onNormalCornering(Location startPoint, Location endPoint, int id, double speed, double force, double speedDiff, Date start, Date end);
	public void onHardCornering(Location startPoint, Location endPoint, int id, double speed, double force, double speedDiff, Date start, Date end);
	public void onEasyCornering(Location startPoint, Location endPoint, int id, double speed, double force, double speedDiff, Date start, Date end);
}
