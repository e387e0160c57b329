/*
 * Fills AddTagsActivity with the loaded tags. The activity's list is replaced, and the adapter
 * receives the result array plus the activity's existing tags by name. The progress bar is hidden
 * on both success and failure.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.models.UserTag;

import java.util.ArrayList;
import java.util.Arrays;

class TagsLoadCallback implements com.talvotra.flo.commonhelpers.TaskCallback<UserTag[]>
{
	final AddTagsActivity activity;

	TagsLoadCallback(AddTagsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(UserTag[] result)
	{
		this.activity.userTags.clear();

		// Wrapped in a new ArrayList because Arrays.asList alone is fixed-size, and AddTagCallback
		// later adds to this list.
		this.activity.userTags = new ArrayList<>(Arrays.asList(result));

		this.activity.tagAdapter.setUserTags(result);

		this.activity.tagAdapter.setTripTags(this.activity.existingTagsByName);

		this.activity.hideProgressBar();
	}

	@Override
	public void onException(Exception ex)
	{
		this.activity.hideProgressBar();
	}
}
