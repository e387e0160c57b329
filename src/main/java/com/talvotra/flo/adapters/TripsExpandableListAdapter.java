/*
 * Shows trips grouped by day in an expandable list. The caller assigns the public days array, one
 * container per group, each holding that day's trips. A group header shows the date and a colored
 * indicator based on the average score against goalPerTrip. Each child shows one trip's locations,
 * times, distance, duration and colored score. Own trips and other users' trips use separate
 * layouts, told apart by isNotMyTrip. When neighbouring trips share a location, their child rows
 * are drawn joined. The constructor prepares the formatters and reads the goal once.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.DistanceFormatter;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.DayWiseTripsContainer;
import com.talvotra.flo.models.Trip;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TripsExpandableListAdapter extends BaseExpandableListAdapter {

	private final Activity activity;

	/**
	 * Read once in the constructor. Header indicator colors are measured against this value, while
	 * child score colors use each trip's own goal.
	 */
	private int goalPerTrip;
	private FragmentManager fragmentManager;
	private SimpleDateFormat timeFormat;
	private int connectorPadding;
	private DistanceFormatter distanceFormatter;
	private String distanceUnit;
	private SimpleDateFormat dayFormat;

	/**
	 * Assigned directly by callers. Every group is expected to hold at least one trip, because
	 * getGroupType and getGroupView read trips[0].
	 */
	public DayWiseTripsContainer[] days;

	public TripsExpandableListAdapter(Activity activity) {
		this.activity = activity;
		
		initFormatters();
		initGoalAndManager();
	}
	
	private void initGoalAndManager() {
		this.fragmentManager = activity.getFragmentManager();
		goalPerTrip = AppPreferences.getInstance(activity).getGoalPerTrip();;
	}

	private void initFormatters() {

		distanceFormatter = new DistanceFormatter(activity);
		distanceUnit = distanceFormatter.getDistanceUnit();
		// Day headers always use English day and month names, whatever the device locale.
		dayFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.US);

		// A device setting of 24 gives times such as 17:05. Any other value gives 12-hour times
		// such as 5:05 PM.
		if (Utilities.getDeviceTimeFormat(activity.getContentResolver()) == 24) {
			timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
		} else {
			timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
		}
		
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Converts 15dp to pixels, rounding to nearest. For example, density 1.5 gives 22.5 + 0.5
		// = 23 px, and density 2.0 gives 30 px.
		connectorPadding = (int)((15 * metrics.density) + 0.5f);
	}

	@Override
	public int getGroupCount() {
		return days == null ? 0 : days.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing days array, day or trips array counts as no children instead of throwing.
		if (days != null && days[groupPosition] != null && days[groupPosition].getTrips() != null) {
			return days[groupPosition].getTrips().length;
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return days[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return days[groupPosition].getTrips()[childPosition];
	}

	/**
	 * Ids are positions shifted by one, so group 0 has id 1.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition + 1;
	}

	/**
	 * Combines the group and child positions. Group 2, child 5 gives 3 * 1000 + 5 = 3005. Ids stay
	 * distinct while a day holds fewer than 1000 trips.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return (groupPosition + 1) * 1000 + childPosition;
	}

	/**
	 * The ids follow positions rather than trips, so they are reported as unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Two header types keep the own-trips and other-trips header layouts from being recycled into
	 * each other.
	 */
	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	/**
	 * The type of a day is decided by its first trip alone.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		return days[groupPosition].getTrips()[0].isNotMyTrip() ? 1 : 0;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Child rows are typed per trip, matching the two child layouts chosen in getChildView.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return days[groupPosition].getTrips()[childPosition].isNotMyTrip() ? 1 : 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		Trip[] trips = days[groupPosition].getTrips();
		Context context = parent.getContext();
		
		// The layout and the header background are set only when a new view is inflated. Recycled
		// headers already match because of getGroupType.
		if (convertView == null && context != null) {
		    
			if(trips[0].isNotMyTrip()){
				convertView =  LayoutInflater.from(context).inflate(R.layout.expandable_list_other_trips_parent_item, null);
			}
			else {
				convertView = LayoutInflater.from(context).inflate(R.layout.expandable_list_trips_parent_item, null);
			}
			
			if(convertView != null){
			    LinearLayout mainLayoutForBg = (LinearLayout) convertView.findViewById(R.id.llMainLayout);
			    ((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.ex_list_parent_tittle_bg , mainLayoutForBg);
			}
		}

		TextView dayText = (TextView) (convertView != null ? convertView.findViewById(R.id.txtTitle) : null);
		if (dayText != null) {
			dayText.setText(dayFormat.format(days[groupPosition].getDay()));
		}
		
		ImageView indicatorIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		
		if(indicatorIcon != null) {
			// Only own-trip headers get an indicator. The other-trips header leaves its icon as
			// inflated.
			if(!trips[0].isNotMyTrip()){
				int averageTripScore = 0;
				int tripCount = trips.length;
				
				for(Trip trip : trips)
				{
					averageTripScore = averageTripScore + trip.getTripScore();
				}
				
				// Integer division truncates the average. Scores 70, 75 and 81 give 226 / 3 = 75.
				averageTripScore = averageTripScore / tripCount;
				
				float p = Utilities.getPercentage(averageTripScore, goalPerTrip);
				
				// A percentage of 80 or more is green. Above 30 and below 80 is yellow. Everything
				// else, including exactly 30, is red.
				if(p >= 80) {
					((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.green_indicator, indicatorIcon);
				}
				else if(p > 30 && p < 80 ){
					((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.yellow_indicator, indicatorIcon);
				}
				else{
					((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.red_indicator, indicatorIcon);
				}
				
				
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		Context context = parent.getContext();
		Resources res = parent.getResources();
		Trip[] trips = days[groupPosition].getTrips();
		Trip currentTrip = trips[childPosition];
		
		
		// Which child layout is used depends on the trip's owner. The fixed icons and backgrounds
		// are loaded once per inflated row.
		if (convertView == null && context != null) {
			
			if(currentTrip.isNotMyTrip()) {
				 convertView = LayoutInflater.from(context).inflate(R.layout.other_trips_child_item, null);
			}
			else {
				 convertView = LayoutInflater.from(context).inflate(R.layout.all_trips_child_item, null);
			}
			
			if(convertView != null) {
				// Only the other-trips layout contains this icon, so it is null-checked. The views
				// looked up after it are expected in both layouts.
				ImageView otherTripsIcon = (ImageView) convertView.findViewById(R.id.ivOtherTripsIcon);
				if(otherTripsIcon != null) {
					((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.other_trips_icon, otherTripsIcon);
				}
				
				ImageView tripStartIcon = (ImageView) convertView.findViewById(R.id.ivTripStartIcon);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.trip_start_icon, tripStartIcon);
				
				ImageView tripEndIcon = (ImageView) convertView.findViewById(R.id.ivTripEndIcon);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.trip_end_icon, tripEndIcon);
				
				ImageView distance = (ImageView) convertView.findViewById(R.id.ivDistanceIcon);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.distance_ex_list_child, distance);
				
				ImageView clockIcon = (ImageView) convertView.findViewById(R.id.ivClockIcon);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.clock_ex_list_child, clockIcon);
				
				ImageView arrowIcon = (ImageView) convertView.findViewById(R.id.arrowIcon);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.arrow_icon, arrowIcon);
				
				LinearLayout whiteBgWithBorder = (LinearLayout) convertView.findViewById(R.id.llWhiteBgWithBorder);
				((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.ex_list_child_white_bg_with_border, whiteBgWithBorder);
			} 
		}

		
		TextView tripStartLocationStreet = (TextView) convertView.findViewById(R.id.txtTripStartLocationStreet);
		TextView tripStartLocationCity = (TextView) convertView.findViewById(R.id.txtTripStartLocationCity);
		TextView tripEndLocationStreet = (TextView) convertView.findViewById(R.id.txtTripEndLocationStreet);
		TextView tripEndLocationCity = (TextView) convertView.findViewById(R.id.txtTripEndLocationCity);
		TextView tripStartTime = (TextView) convertView.findViewById(R.id.txtTripStartTime);
		TextView tripEndTime = (TextView) convertView.findViewById(R.id.txtTripEndTime);
		TextView tripDistance = (TextView) convertView.findViewById(R.id.txtTripDistance);
		TextView tripDuration = (TextView) convertView.findViewById(R.id.txtTimeDifference);
		TextView tripScore = (TextView) convertView.findViewById(R.id.txtTripScore);
		
		// Both hints are cleared first, because a recycled row may still show a hint set for an
		// earlier trip that had no location.
		tripStartLocationCity.setHint("");
		tripEndLocationCity.setHint("");
		
		TextView distanceSubTittle = (TextView) convertView.findViewById(R.id.txtTripDistanceSubtittle);
		distanceSubTittle.setText(distanceUnit);
		
		// With a city present, the street gets a trailing comma and space so the two read as one
		// address. Without a city, the street is shown bare. With neither, both fields are empty
		// and the city field shows the hint.
		if(currentTrip.getStartLocationCity() != null) {
			tripStartLocationCity.setText(currentTrip.getStartLocationCity());
			
			if(currentTrip.getStartLocationStreet() != null) {
				tripStartLocationStreet.setText(String.format(Locale.US, "%s, ", currentTrip.getStartLocationStreet()));
			}
			else {
				tripStartLocationStreet.setText("");
			}
		}
		else{
		
			tripStartLocationCity.setText("");
			
			if(currentTrip.getStartLocationStreet() != null) {
				tripStartLocationStreet.setText(currentTrip.getStartLocationStreet());
			}
			else {
			
				tripStartLocationStreet.setText("");
				tripStartLocationCity.setHint(R.string.start_location_hint);
			}
		}
		
		if(currentTrip.getEndLocationCity() != null) {
			tripEndLocationCity.setText(currentTrip.getEndLocationCity());
			if(currentTrip.getEndLocationStreet() != null) {
				tripEndLocationStreet.setText(String.format(Locale.US, "%s, ", currentTrip.getEndLocationStreet()));
			}
			else {
				tripEndLocationStreet.setText("");
			}
		}
		else{
		
			tripEndLocationCity.setText("");
			
			if(currentTrip.getEndLocationStreet() != null){
				tripEndLocationStreet.setText(currentTrip.getEndLocationStreet());
			}
			else {
			
				tripEndLocationStreet.setText("");
				tripEndLocationCity.setHint(R.string.end_location_hint);
			}	
		}
		
		tripStartTime.setText(timeFormat.format(currentTrip.getStartTime()));
		tripEndTime.setText(timeFormat.format(currentTrip.getEndTime()));
		tripDistance.setText(distanceFormatter.getDistanceString(currentTrip.getDistanceTravelled()));

		// The start-to-end difference in minutes, shown as a bare number.
		long duration = Utilities.GetTimeDifferenceInMinutes(currentTrip.getStartTime(), currentTrip.getEndTime());
		tripDuration.setText(String.format(Locale.US, "%d", duration));
		
		// Only own trips get a score and color. These use the same 80 and 30 thresholds as the
		// header, applied to the trip's own goal.
		if(!currentTrip.isNotMyTrip()){
			int score = currentTrip.getTripScore();
			tripScore.setText(String.format(Locale.US, "%d", score));
			
			float p = Utilities.getPercentage(score, currentTrip.getGoal());
			
			if(res != null) {
				if(p >= 80) {
					tripScore.setTextColor(res.getColor(R.color.scorewidget_green_text));
				}
				else if(p > 30 && p < 80 ){
					tripScore.setTextColor(res.getColor(R.color.scorewidget_yellow_text));
				}
				else{
					tripScore.setTextColor(res.getColor(R.color.scorewidget_red_text));
				}
			}
			
		}
		
		// From here on, every visibility, padding, background and connector color that the joining
		// logic below may change is reset. Without this, a recycled row could keep GONE or
		// INVISIBLE parts from the position it last showed.
		LinearLayout  bottomDarkConnector= (LinearLayout) convertView.findViewById(R.id.llDarkConnectorBottom);
		LinearLayout  endLocationContainer = (LinearLayout) convertView.findViewById(R.id.llEndLocationContainer);
		LinearLayout  topDarkConnector= (LinearLayout) convertView.findViewById(R.id.llDarkConnectorTop);
		LinearLayout  tripEndTimeContainer = (LinearLayout) convertView.findViewById(R.id.llTripEndTimeContainer);
		LinearLayout  startLocationContainer = (LinearLayout) convertView.findViewById(R.id.llStartLocationContainer);
		
		((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.ex_list_child_location_top_bg, endLocationContainer);
		((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.ex_list_child_location_bottom_bg, startLocationContainer);
		bottomDarkConnector.setVisibility(View.VISIBLE);
		topDarkConnector.setVisibility(View.VISIBLE);
		endLocationContainer.setVisibility(View.VISIBLE);
		tripEndTimeContainer.setVisibility(View.VISIBLE);
		
		TextView commonTripEndTime= (TextView) convertView.findViewById(R.id.txtCommonTripEnd);
		TextView commonTripStartTime= (TextView) convertView.findViewById(R.id.txtCommonTripStart);
		commonTripEndTime.setVisibility(View.INVISIBLE);
		commonTripStartTime.setVisibility(View.INVISIBLE);
		
		LinearLayout tripDetailContainer = (LinearLayout) convertView.findViewById(R.id.llTripDetailContainer);
		LinearLayout startEndConnectorConnection = (LinearLayout) convertView.findViewById(R.id.llStartEndConnectorConnection);
		LinearLayout itemHeaderContainer = (LinearLayout) convertView.findViewById(R.id.llItemHeaderContainer);
		itemHeaderContainer.setVisibility(View.VISIBLE);
		
		tripDetailContainer.setPadding(0, 0, 0, 0);
		startEndConnectorConnection.setPadding(0, 0, 0, 0);
		
		ImageView darkConnector = (ImageView) convertView.findViewById(R.id.ivDarkConnectorBottom);
		
		if(res != null) {
			darkConnector.setBackgroundColor(res.getColor(R.color.color_connector_transparent));
		}
		
		// The last trip of a day has no bottom connector. It gets extra bottom padding to close
		// the group.
		if(isLastChild) {
			bottomDarkConnector.setVisibility(View.INVISIBLE);
			tripDetailContainer.setPadding(0, 0, 0, connectorPadding);
			startEndConnectorConnection.setPadding(0, 0, 0, connectorPadding);
		}
		else{
			
			// When this trip's start matches the next child's end, compared case-insensitively on
			// both street and city with all four values non-null, the start time moves to the
			// shared label. The connector then turns opaque and the start block uses the middle
			// background. The reset above restores the bottom background on the next bind.
			Trip nextTrip = trips[childPosition + 1];
			
			String currentTripStartLocationStreet = currentTrip.getStartLocationStreet();
			String currentTripStartLocationCity = currentTrip.getStartLocationCity();
			String nextTripEndLocationStreet = nextTrip.getEndLocationStreet();
			String nextTripEndLocationCity = nextTrip.getEndLocationCity();
			
			if(currentTripStartLocationCity != null && currentTripStartLocationStreet != null && nextTripEndLocationCity != null
					&& nextTripEndLocationStreet != null) {
				
				if(currentTripStartLocationStreet.equalsIgnoreCase(nextTripEndLocationStreet) && currentTripStartLocationCity.equalsIgnoreCase(nextTripEndLocationCity)){
					
					commonTripStartTime.setVisibility(View.VISIBLE);
					commonTripStartTime.setText(timeFormat.format(currentTrip.getStartTime()));
					tripStartTime.setText("");
					
					if(res != null) {
						darkConnector.setBackgroundColor(res.getColor(R.color.color_connector_opaque));
					}
					
					startLocationContainer.setBackgroundResource(R.drawable.ex_list_child_location_mid_bg);
				}
			}
			

		}
		
		// The first child hides its header and top connector but keeps their space, because
		// INVISIBLE is used rather than GONE.
		if(childPosition == 0) {
			itemHeaderContainer.setVisibility(View.INVISIBLE);
			topDarkConnector.setVisibility(View.INVISIBLE);
		}
		else {
			
			// When the previous child started where this trip ends, this row's end block, end
			// time, header and top connector are removed. The end time then shows in the shared
			// label instead, so the two rows appear to share one location.
			Trip previousTrip  = trips[childPosition - 1];
			 
			String currentTripEndLocationStreet = currentTrip.getEndLocationStreet();
			String currentTripEndLocationCity = currentTrip.getEndLocationCity();
			String previousTripStartLocationStreet = previousTrip.getStartLocationStreet();
			String previousTripStartLocationCity = previousTrip.getStartLocationCity();
			
			if(previousTripStartLocationCity != null && previousTripStartLocationStreet != null && currentTripEndLocationCity != null
					&& currentTripEndLocationStreet != null) {
				
				if(previousTripStartLocationStreet.equalsIgnoreCase(currentTripEndLocationStreet) && previousTripStartLocationCity.equalsIgnoreCase(currentTripEndLocationCity)){
					topDarkConnector.setVisibility(View.GONE);
					tripEndTimeContainer.setVisibility(View.GONE);
					commonTripEndTime.setVisibility(View.VISIBLE);
					commonTripEndTime.setText(timeFormat.format(currentTrip.getEndTime()));
					
					endLocationContainer.setVisibility(View.GONE);
					itemHeaderContainer.setVisibility(View.GONE);
					
				}
			}
			
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
