/*
 * Stores the tags loaded for the overview screen's trip on the activity, then calls loadTagsLabel.
 * Errors are ignored and leave the earlier tags in place.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.TripTag;

class TripTagsLoadListener implements TaskCallback<TripTag[]>
{
    final TripOverviewActivity activity;

    TripTagsLoadListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(TripTag[] tags)
    {
        activity.tripTags = tags;

        activity.loadTagsLabel();
    }

    @Override
    public void onException(Exception exception)
    {
    }
}
