/*
 * Watches for long driving without a resume: the first point seen becomes the reference, and each
 * later point more than 5400 seconds after it sends a NonstopDriving event to the handler, so the
 * event repeats on every such point.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.commonhelpers.DateUtils;
import com.talvotra.flo.models.TripPoint;

public class NonstopDetector extends EventDetector2 {

	private final EventDetector handler;
	private TripPoint lastPoint;

	public NonstopDetector(EventDetector eventDetector2) {
		handler = eventDetector2;
		Reset();
	}

	@Override
	public void Reset() {
		recentPoints.clear();
		state = TripEventType.None;
	}

	@Override
	public void Calculate(TripPoint _pt) {
		if (lastPoint == null) {
			lastPoint = _pt;
		} else {
			// check for 1.5 hours of non-stop
			if ((long) DateUtils.getDeltaSeconds(
					lastPoint._timestamp, 
					_pt._timestamp) > 5400L) {			
				handler.ParseEvent(TripEventType.NonstopDriving, "", lastPoint._timestamp, _pt._timestamp, 
						lastPoint._point, _pt._point, _pt._speed, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
			}
		}
	}

	public void handleResumeDrive() {
		// Only this clears the reference, since Reset leaves lastPoint alone; the next Calculate
		// call then starts a fresh 5400-second window.
		lastPoint = null;
		handler.handleResume();
	}

}
