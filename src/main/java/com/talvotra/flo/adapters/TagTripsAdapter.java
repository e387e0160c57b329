package com.talvotra.flo.adapters;

import android.app.Activity;
import android.nfc.Tag;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.customwidgets.ScoreDialView;
import com.talvotra.flo.customwidgets.ScoreWidget;
import com.talvotra.flo.models.Trip;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TagTripsAdapter extends ArrayAdapter<Tag> {

	static class ViewHolder {
		public LinearLayout containerLayout;
		public ImageView badgeIcon;
		public TextView dateView;
		public TextView endLocationView;
	}

	private final Activity activity;
	private SimpleDateFormat dateFormat;
	private Trip[] trips;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            the activity context
	 */
	public TagTripsAdapter(Activity context) {
		super(context, R.layout.tag_trips_row_view);
		this.activity = context;
		// Locale.US gives English day and month names whatever the device locale.
		this.dateFormat = new SimpleDateFormat("EEEE MMM d", Locale.US);
	}

	/**
	 * Sets the trip array
	 * 
	 * @param trips
	 *            the trip array
	 */
	public void setTrips(Trip[] trips) {
		this.trips = trips;
	}

	@Override
	public int getCount() {
		return this.trips == null ? 0 : this.trips.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Trip trip = this.trips[position];

		// create a new view if none is passed in (otherwise the view is
		// recycled)
		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.tag_trips_row_view, null);

			ViewHolder holder = new ViewHolder();
			// save a reference of the containerLayout
			// so we can get it later and add the score dialview
			// and set the data
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.llScoreContainer);
			holder.badgeIcon = (ImageView) convertView.findViewById(R.id.ivNavigateToOtherTrips);
			holder.dateView = (TextView) convertView.findViewById(R.id.txtDate);
			holder.endLocationView = (TextView) convertView.findViewById(R.id.txtTripEndLocation);
			// Created once per row view and kept as the container's tag, so recycled rows reuse it
			// instead of adding another dial.
			ScoreDialView scoreDial = new ScoreDialView(this.activity, R.style.MVWScoreDialViewTextForTagTrips, ScoreWidget.RingType.MiniWithGrayBackground);
			holder.containerLayout.addView(scoreDial);
			holder.containerLayout.setTag(scoreDial);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		if (trip != null) {
			holder.dateView.setText(this.dateFormat.format(trip.getCreatedOn()));

			final String endLocationStreet = trip.getEndLocationStreet();
			final String endLocationCity = trip.getEndLocationCity();

			// Counts the non-empty location parts; with none, the hint is shown instead of text.
			int streetFound = 0;
			// Built as "to", then the end street, then the end city, space-separated: street A
			// and city B give "to A B".
			String locationString = "to";

			if (endLocationStreet != null && !endLocationStreet.isEmpty()) {
				locationString = locationString.concat(" " + endLocationStreet);
				streetFound = 1;
			}

			if (endLocationCity != null && !endLocationCity.isEmpty()) {
				locationString = locationString.concat(" " + endLocationCity);
				streetFound++;
			}

			if (streetFound > 0) {
				holder.endLocationView.setText(locationString);
			} else {
				holder.endLocationView.setText("");
				holder.endLocationView.setHint(R.string.end_location_hint);
			}

			final ScoreDialView scoreDial = (ScoreDialView) holder.containerLayout.getTag();
			// Reads the dial stored on the container when the row view was created.
			scoreDial.SetScore(trip.getTripScore(), trip.getGoal());
		}

		return convertView;
	}
}
