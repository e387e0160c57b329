package com.talvotra.flo.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;
import com.talvotra.flo.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * An list adapter class for navigation drawer items which are displayed in list
 * 
 */
public class NavDrawerAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<NavDrawerItem> navItems;

	/**
	 * Class constructor
	 * @param context the application/activity context
	 * @param navItems the nav item list
	 */
	public NavDrawerAdapter(final Context context,
			final ArrayList<NavDrawerItem> navItems) {
		this.context = context;
		this.navItems = navItems;
	}

	@Override
	public int getCount() {
		return this.navItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.navItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// create a new view if none is passed in (otherwise the view is recycled)
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
		}
		
		if (convertView != null) {
			// setup the views
			ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			// keep the layout's own text colours so a recycled row can be restored
			if (txtTitle.getTag() == null) {
				txtTitle.setTag(txtTitle.getTextColors());
			}

			NavDrawerItem navItem = this.navItems.get(position);
			
			// An item counts as selected only when its activity type is exactly the context's
			// class; subclasses do not match. The context must be a BaseActivity, since both
			// branches cast it to reach settings.
			if(this.context.getClass() == navItem.getActivityType()){
				((BaseActivity)this.context).settings.loadBackgroundImageWithNoPlaceholder(navItem.getIconWhileSelected(), imgIcon);
				txtTitle.setTextColor(context.getResources().getColor(R.color.nav_drawer_selected_text));
			}
			else{
				((BaseActivity)this.context).settings.loadBackgroundImageWithNoPlaceholder(navItem.getIcon(), imgIcon);
				txtTitle.setTextColor((ColorStateList) txtTitle.getTag());
			}

			txtTitle.setText(this.navItems.get(position).getTitle());
			
		}
		return convertView;
	}
}
