/*
 * Lists the user's tags, each with a name, a trip count and a check mark that is green when the
 * tag is associated and grey otherwise. Rows come from the tags array set through setUserTags, not
 * from the ArrayAdapter's own item list, because getCount and getView read that array. setTripTags
 * must follow setUserTags, since it walks that array to mark the tags whose names are keys of the
 * given map.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;

import java.util.HashMap;
import java.util.Locale;

public class TagsAdapter extends ArrayAdapter<UserTag> {
	private final Context	context;
	public UserTag[]		tags;
	private boolean			hideCheckMarks;

	public TagsAdapter(final Context context) {
		super(context, R.layout.set_tags_item);

		this.context = context;
	}

	public TagsAdapter(final Context context, final boolean hideCheckMarks) {
		super(context, R.layout.set_tags_item);

		this.hideCheckMarks = hideCheckMarks;
		this.context = context;
	}

	public void setUserTags(final UserTag[] tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	/**
	 * Only ever sets the flag to true, so a tag already associated stays associated even when its
	 * name is absent from tripTags.
	 */
	public void setTripTags(final HashMap<String, TripTag> tripTags) {
		for (int i = 0; i < tags.length; i++) {
			if (tripTags.containsKey(tags[i].getName())) {
				tags[i].setAssociated(true);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(final int position) {
		return true;
	}

	@Override
	public int getCount() {
		// Returns zero before setUserTags is called, so the list shows nothing instead of failing.
		return tags == null ? 0 : tags.length;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		final UserTag tag = tags[position];

		// Views and the holder are created only for a new row; a recycled convertView already
		// carries its ViewHolder as its tag, which the next step reads back.
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.set_tags_item, null);

			holder = new ViewHolder();

			holder.checkMark = (ImageView) convertView.findViewById(R.id.ivCheckMark);
			holder.tagName = (TextView) convertView.findViewById(R.id.txtTagName);
			holder.tripsCount = (TextView) convertView.findViewById(R.id.txtTripsCount);

			holder.checkMark.setTag(tag);

			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();

		holder.tagName.setText(tag.getName());

		// The total_trips string is used as the format pattern, with the trip count as its
		// argument and Locale.US for formatting.
		holder.tripsCount.setText(String.format(Locale.US, context.getString(R.string.total_trips), tag.getTripCount()));

		if (tag.isAssociated()) {
			holder.checkMark.setImageResource(R.drawable.green_checkmark_for_tag);
		} else {
			holder.checkMark.setImageResource(R.drawable.grey_checkmark_for_tag);
		}

		// The flag is fixed at construction, so hiding the mark without ever restoring it is
		// enough for every row of one adapter.
		if (hideCheckMarks) {
			holder.checkMark.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView	checkMark;
		public TextView	tagName;
		public TextView	tripsCount;
	}

}
