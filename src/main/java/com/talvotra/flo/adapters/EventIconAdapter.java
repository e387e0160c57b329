/*
 * Shows a list of drawable resource ids as icons. Each row inflates the layout given to the
 * constructor, then asks the hosting BaseActivity's settings helper to load the item's drawable as
 * the background of the row's ivEventIcon view.
 */
package com.talvotra.flo.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.BaseActivity;

public class EventIconAdapter extends ArrayAdapter<Integer>{

	private final int layoutResId;
	private final Activity activity;
	
	public EventIconAdapter(Activity activity, int resource, int textViewResourceId ) {
		
		// textViewResourceId is handed only to ArrayAdapter. Because getView is overridden, that
		// id plays no part in building rows.
		super(activity, resource, textViewResourceId );
		this.activity = activity;
		this.layoutResId = resource;
	}
	
	/**
	 * Reuses the recycled view when there is one and inflates the stored layout otherwise.
	 */
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) 
     {
            View view = convertView;
            
            if (view == null) 
			{
            	view = View.inflate( this.activity, layoutResId, null);
			}
            
            // If the activity is not a BaseActivity, the cast throws. The exception is printed,
            // and the row is still returned, just without its icon.
            try {
            	ImageView eventIconImgView = (ImageView) view.findViewById(R.id.ivEventIcon);

            	((BaseActivity)activity).settings.loadBackgroundImageWithNoPlaceholder(this.getItem(position), eventIconImgView);
            }
			catch (Exception e) {
				
				e.printStackTrace();
			}
            return view;
     }
}
