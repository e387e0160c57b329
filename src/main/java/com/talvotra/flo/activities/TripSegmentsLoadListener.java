/*
 * Stores loaded trip segments in TripDetailActivity's static field and renders the map when a trip
 * and at least one segment exist. Otherwise the next and previous buttons are disabled. The
 * progress bar is hidden on every path.
 */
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
            // A null result keeps the previously stored static segments, which the check below may
            // then render.
            TripDetailActivity.tripSegments = segments;
        }
        if (activity.trip != null && TripDetailActivity.tripSegments != null && TripDetailActivity.tripSegments.length > 0)
        {
            activity.renderMap(TripDetailActivity.tripSegments);
        }
        else
        {
            // Both buttons are disabled and made unclickable whenever there is no trip or no
            // segment to render.
            activity.nextButton.setEnabled(false);
            activity.nextButton.setClickable(false);

            activity.previousButton.setEnabled(false);
            activity.previousButton.setClickable(false);
        }

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
