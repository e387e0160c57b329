/*
 * Receives the result of adding one tag for AddTagsActivity. On success it appends the tag to the
 * activity's list, refreshes the adapter, shows a success toast and hides the progress bar. On
 * failure it shows an error toast and hides the bar.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.models.UserTag;

class AddTagCallback implements com.talvotra.flo.commonhelpers.TaskCallback<UserTag>
{
	final AddTagsActivity activity;

	AddTagCallback(AddTagsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTaskComplete(UserTag result)
	{
		this.activity.userTags.add(result);

		// Outside search mode a newly added tag starts out associated. The list already holds the
		// same object, so the flag shows in the adapter.
		if (!this.activity.fromSearch)
        {
            result.setAssociated(true);
        }

		// The adapter is given a fresh array built from the whole list after every add.
		this.activity.tagAdapter.setUserTags(this.activity.userTags.toArray(new UserTag[this.activity.userTags.size()]));

		Toast.makeText(this.activity, this.activity.getString(R.string.add_tag_success),
					Toast.LENGTH_SHORT).show();

		this.activity.hideProgressBar();
	}

	@Override
	public void onException(Exception ex)
	{
		Toast.makeText(this.activity, this.activity.getString(R.string.add_tag_error),
					Toast.LENGTH_SHORT).show();

		this.activity.hideProgressBar();
	}
}
