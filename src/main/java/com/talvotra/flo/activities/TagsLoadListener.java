/*
 * Replaces the tag search screen's tag list with the loaded array and gives the new list to the
 * adapter. The progress bar is hidden on success or error.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

import java.util.ArrayList;
import java.util.Arrays;

class TagsLoadListener implements TaskCallback<UserTag[]>
{
    final TagSearchActivity activity;

    TagsLoadListener(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(UserTag[] tags)
    {
        activity.userTags.clear();
        // A new ArrayList is built because Arrays.asList is fixed-size. Clearing the old list
        // first also empties it for anything still holding that reference.
        activity.userTags = new ArrayList<>(Arrays.asList(tags));

        activity.adapter.setUserTagList(activity.userTags);

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
