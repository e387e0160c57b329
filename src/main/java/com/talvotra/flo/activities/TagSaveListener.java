/*
 * Receives a saved tag for the tag search screen and passes a non-null result to updateLocalTag
 * with true. The progress bar is hidden whether the save returned a tag, null or an error.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserTag;

class TagSaveListener implements TaskCallback<UserTag>
{
    final TagSearchActivity activity;

    TagSaveListener(TagSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(UserTag result)
    {
        if (result != null)
        {
            activity.updateLocalTag(result, true);
        }
        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception exception)
    {
        activity.hideProgressBar();
    }
}
