/*
 * Toggles whether the tapped tag is associated in AddTagsActivity, then notifies the adapter so
 * the list redraws. In search mode taps are ignored and nothing changes.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.AdapterView;

import com.talvotra.flo.models.UserTag;

class TagItemClickListener implements AdapterView.OnItemClickListener
{
    final AddTagsActivity activity;

    TagItemClickListener(AddTagsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (this.activity.fromSearch)
        {
            return;
        }

        UserTag userTag;

        // The tapped position indexes userTags directly, so the adapter must show the list in the
        // same order as userTags.
        userTag = this.activity.userTags.get(position);

        if (userTag != null)
        {
            if (userTag.isAssociated())
            {
                userTag.setAssociated(false);
            }
            else
            {
                userTag.setAssociated(true);
            }

            this.activity.tagAdapter.notifyDataSetChanged();
        }
    }
}
