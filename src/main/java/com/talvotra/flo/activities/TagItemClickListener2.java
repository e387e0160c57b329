/*
 * Turns a tap on a tag list row into opening that tag's trips, unless a long press has just set
 * searchActive.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.AdapterView;

class TagItemClickListener2 implements AdapterView.OnItemClickListener
{
    final TagSearchActivity activity;

    TagItemClickListener2(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
    {
        if (!activity.searchActive)
        {
            if (activity.adapter.getUserTagList() != null && !activity.adapter.getUserTagList().isEmpty())
            {
                activity.launchTagTripsActivity(activity.adapter.getUserTagList().get(position));
            }
        }
        else
        {
            // This branch swallows the click that follows a long press and resets the flag, so the
            // next tap opens trips again.
            activity.searchActive = false;
        }
    }
}
