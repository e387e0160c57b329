/*
 * Lists the user's tags, each showing its name and trip count. setUserTagList sorts the given list
 * in place by UserTag's natural ordering, keeps it, and refreshes the view. getView then binds
 * rows from that list through a view holder. A null list shows no rows.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.UserTag;

import java.util.Collections;
import java.util.List;

public class UserTagAdapter extends ArrayAdapter<UserTag> {

	/**
	 * Kept by reference, so getUserTagList returns the same sorted list the caller passed in.
	 */
	private List<UserTag> userTags;
	private Activity activity;

	public UserTagAdapter(Activity activity) {
		super(activity, R.layout.tags_search_row_view);
		this.activity = activity;
	}

	public List<UserTag> getUserTagList() {
		return this.userTags;
	}

	public void setUserTagList(List<UserTag> tagList) {
		
		if(tagList != null){
			// Sorting changes the caller's list as well, and relies on UserTag being Comparable.
			Collections.sort(tagList);
		}
		
		this.userTags = tagList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userTags != null ? userTags.size() : 0;
	}

	/**
	 * Only delegates to ArrayAdapter, so behaviour is the same as without this override.
	 */
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserTag tag = userTags.get(position);

		if (convertView == null) {

		    convertView = activity.getLayoutInflater().inflate(R.layout.tags_search_row_view, null);
			UserTagViewHolder viewHolder = new UserTagViewHolder();
			viewHolder.tagNameText = (TextView) convertView.findViewById(R.id.tagNameText);
			viewHolder.tripCountText = (TextView) convertView.findViewById(R.id.tripCountText);
			convertView.setTag(viewHolder);
		}

		UserTagViewHolder mTag = (UserTagViewHolder) convertView.getTag();
		mTag.tagNameText.setText(tag.getName());
		// The count and the label resource are joined with no separator added here. A count of 4
		// prints as "4" directly followed by the label text.
		mTag.tripCountText.setText(tag.getTripCount() + activity.getResources().getString(R.string.label_tags_trips));

		return convertView;
	}

	static class UserTagViewHolder {
		public TextView tagNameText;
		public TextView tripCountText;
	}
}
