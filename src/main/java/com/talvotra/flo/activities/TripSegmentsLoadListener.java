package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripSegment;

/**
 * Receives the loaded Trip Segments
 */
class TripSegmentsLoadListener implements TaskCallback<TripSegment[]>
{
    final TripDetailActivity activity;

    TripSegmentsLoadListener(TripDetailActivity activity)
    {
        this.activity = activity;

    }

    @Override
    public void onTaskComplete(TripSegment[] segments)
    {
        if (segments != null)
        {
            TripDetailActivity.tripSegments = segments;
        }
        if (activity.trip != null && TripDetailActivity.tripSegments != null && TripDetailActivity.tripSegments.length > 0)
        {
            activity.showSegments(TripDetailActivity.tripSegments);
        }
        else
        {
            activity.nextSegmentButton.setEnabled(false);
            activity.nextSegmentButton.setClickable(false);

            activity.previousSegmentButton.setEnabled(false);
            activity.previousSegmentButton.setClickable(false);
        }

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
