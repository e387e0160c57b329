/*
 * Feeds an ExpandableListView with groups of favorite locations: each group draws a header row,
 * and each location draws a child row with an icon, a title and a check mark when its name matches
 * the selected favorite. Groups and children are read by position from the caller's array, and row
 * ids are derived from those positions. A header expands its own group while it is drawn, so drawn
 * groups show open. The context must be a BaseActivity, because child rows use its settings to
 * load the check mark image.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.models.FavoriteLocation;
import com.talvotra.flo.models.LocationGroupContainer;

import java.util.Locale;

/**
 * An expandable list adapter class for location group containers which are displayed in expandable lists
 * 
 */
public class LocationGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Caches a child row's subviews so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		LinearLayout containerLayout;
		ImageView iconView;
		TextView titleView;
		ImageButton checkButton;
	}

	/**
	 * Used to inflate rows and read strings; getChildView casts it to BaseActivity.
	 */
	private final Context context;
	private boolean childSelectable = true;
	private LocationGroupContainer[] locationGroups;
	/**
	 * Compared by name, ignoring case, with each child to place the check mark; when null, no row
	 * shows it.
	 */
	private FavoriteLocation selectedFavorite;

	/**
	 * Class constructor
	 * @param context the application context
	 * @param locationGroups an array of location groups
	 * @param selected the selected location
	 */
	public LocationGroupAdapter(final Context context, LocationGroupContainer[] locationGroups, FavoriteLocation selected) {
		this.context = context;
		this.locationGroups = locationGroups;
		this.selectedFavorite = selected;
	}

	/**
	 * Sets location group containers
	 * @param locationGroups an array of location groups
	 */
	public void setLocationGroupContainers(LocationGroupContainer[] locationGroups) {
		// Unlike setSelectedFavorite this does not call notifyDataSetChanged, so the caller must
		// do that for the list to redraw.
		this.locationGroups = locationGroups;
	}

	/**
	 * Updates the selected favorite location
	 * @param favorite the selected location
	 */
	public void setSelectedFavorite(FavoriteLocation favorite) {
		this.selectedFavorite = favorite;
		this.notifyDataSetChanged();
	}
	
	/**
	 * sets a flag to enforce child items as selectable
	 * @param childSelectable the flag to enable/disable child selection
	 */
	public void setChildSelectable(boolean childSelectable){
		this.childSelectable = childSelectable;
	}
	

	@Override
	public int getGroupCount() {
		return this.locationGroups == null ? 0 : this.locationGroups.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null array, a null group or a group with no location array all count as zero children.
		return this.locationGroups == null || this.locationGroups[groupPosition] == null || this.locationGroups[groupPosition].getLocations() == null ? 0 : this.locationGroups[groupPosition].getLocations().length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.locationGroups[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.locationGroups[groupPosition].getLocations()[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Offset by one so the first group's id is 1 rather than 0.
		return groupPosition + 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs group and child into one id: group 1, child 5 gives (1 + 1) * 1000 + 5 = 2005. Ids
		// stay distinct across groups only while each group has fewer than 1000 children.
		return (groupPosition + 1) * 1000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// create a new view if none is passed in (otherwise the view is
		// recycled)
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.places_group_header, null);
		}

		if (convertView != null) {
			// setup the views
			final TextView titleView = (TextView) convertView.findViewById(R.id.txtTitle);
			final LocationGroupContainer group = (LocationGroupContainer)this.getGroup(groupPosition);
			if (group != null) {
				titleView.setText(group.getHeader());
				convertView.setBackground(group.getBackround());
			}

			// Expanding the group whenever its header is drawn keeps it open, so its children show
			// without a tap.
			if (parent instanceof ExpandableListView) {
				((ExpandableListView) parent).expandGroup(groupPosition);
			}
			convertView.setClickable(false);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Read before inflation and may be null; then only the icon is made visible and the rest
		// of the row is left as it was.
		final FavoriteLocation child = (FavoriteLocation) this.getChild(groupPosition, childPosition);
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_place_item, null);
			holder = new ViewHolder();
			if(convertView != null){
				holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.llBaseContainer);		
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				// The check mark image is loaded here once, at inflation, so recycled rows keep it
				// without reloading.
				holder.checkButton = (ImageButton) convertView.findViewById(R.id.ibCheckmarkButton);
				((BaseActivity)this.context).settings.loadBackgroundImageWithNoPlaceholder(R.drawable.tick_no_background, holder.checkButton);
				
				
				// The holder is the plain tag that recycling reads back; each subview is also
				// stored under its own id for lookup by key.
				convertView.setTag(holder);
				convertView.setTag(R.id.llBaseContainer, holder.containerLayout);
				convertView.setTag(R.id.icon, holder.iconView);
				convertView.setTag(R.id.title, holder.titleView);
				convertView.setTag(R.id.ibCheckmarkButton, holder.checkButton);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A type 52 bind hides the icon, so it is shown again before every bind.
		holder.iconView.setVisibility(View.VISIBLE);		
		if(convertView != null){
			// A recycled row may have been dimmed and disabled for a type 52 child, so opacity and
			// the enabled state are restored before binding (clickable stays false, the list handles taps).
			convertView.setAlpha(1.0f);
			convertView.setEnabled(true);
		}

		
		if(child != null){
			// The type id picks icon and title: 50 and 51 use fixed strings, 53 puts the
			// create-custom-location text before the quoted name, and any other id shows the plain
			// name with the location icon.
			switch (child.getTypeId()) {
			case 50:
				holder.iconView.setImageResource(R.drawable.grey_home_ic);
				holder.titleView.setText(R.string.favorite_place_home);
				break;
			case 51:
				holder.iconView.setImageResource(R.drawable.grey_work_ic);
				holder.titleView.setText(R.string.favorite_place_work);
				break;
			case 52:
				// shown disabled, this type is never selectable
				holder.iconView.setVisibility(View.GONE);
				holder.titleView.setText(child.getName());
				if(convertView != null){
					convertView.setEnabled(false);
					convertView.setAlpha(0.5f);
					convertView.setClickable(false);
				}
				break;
			case 53:
				holder.iconView.setImageResource(R.drawable.grey_location_ic);
				holder.titleView.setText(String.format(Locale.US, "%s '%s'", this.context.getString(R.string.create_custom_location_name), child.getName()));
				break;
			default:
				holder.iconView.setImageResource(R.drawable.grey_location_ic);
				holder.titleView.setText(child.getName());
				break;
			}
			
			// Matching ignores case, so every child whose name equals the selected one, such as
			// "Home" against "home", shows the check mark.
			if(this.selectedFavorite != null && this.selectedFavorite.getName() != null && this.selectedFavorite.getName().equalsIgnoreCase(child.getName())){
				holder.checkButton.setVisibility(View.VISIBLE);
			}
			else{
				holder.checkButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// A child is selectable only while the adapter flag is on and its type is not 52;
		// setChildSelectable(false) makes every child unselectable.
		return this.childSelectable && this.locationGroups[groupPosition].getLocations()[childPosition].getTypeId() != 52;
	}
}
