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
        if (!activity.isLongClick)
        {
            if (activity.tagAdapter.getUserTagList() != null && !activity.tagAdapter.getUserTagList().isEmpty())
            {
                activity.launchTagTripsActivity(activity.tagAdapter.getUserTagList().get(position));
            }
        }
        else
        {
            activity.isLongClick = false;
        }
    }
}
