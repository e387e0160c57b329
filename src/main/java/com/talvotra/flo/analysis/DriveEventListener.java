/*
 * Callback contract for segment-level results: completed mini segments and segments, each
 * completed distance span with its score, and non-stop driving events with their level.
 */
package com.talvotra.flo.analysis;

import com.talvotra.flo.models.Location;

import java.util.Date;

public interface DriveEventListener {

    void onMiniSegmentCompleted(MiniSegment seg);

    void onSegmentCompleted(SegmentTracker seg);

    void onDistanceCompleted(Location startLocation, Location endLocation, int score, Date startTime, Date endTime);

    void onNonStopDriving(DriveEventType type, Location startLocation, Location endLocation, int score, Date startTime, Date endTime);
}
