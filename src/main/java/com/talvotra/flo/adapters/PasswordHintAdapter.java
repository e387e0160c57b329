package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.PasswordHintStatus;

import java.util.ArrayList;

/**
 * An list adapter class for password hints which are displayed in list 
 * 
 */
public class PasswordHintAdapter extends ArrayAdapter<PasswordHintAdapter> {
	private final Context context;
	private final int layoutRes;
	public static class ViewHolder 
	{
	  TextView  nameView;
	}
	
	ArrayList<PasswordHintStatus> hintStatuses;
	
	/**
	 * Class constructor
	 * @param context the application context
	 * @param layoutRes the layout resource
	 */
	public PasswordHintAdapter(Context context, int layoutRes) 
	{
		super(context, layoutRes);		
		this.context = context;
		this.layoutRes = layoutRes;		
		
		this.hintStatuses = new ArrayList<PasswordHintStatus>();
		
		// Starts with five unmet hints numbered 1 to 5, matching the cases handled in getView.
		for(int i = 1; i < 6; i++)
		{
			this.hintStatuses.add(new PasswordHintStatus(i, false));
		}
	}
	
	/**
	 * Updates the password hint list and their statuses
	 * @param hints the hint status list
	 */
	public void updateHints(ArrayList<PasswordHintStatus> hints)
	{
		// Empties the previous list before replacing it, unless the caller passes that same list, so anyone
		// else holding that list sees it empty; the adapter then keeps the caller's list itself.
		if (this.hintStatuses != hints)
		{
			this.hintStatuses.clear();
		}
		this.hintStatuses = hints;
	}
	
	@Override
	public int getCount() 
	{		
		// Passing null to updateHints gives an empty list.
		return (this.hintStatuses == null) ? 0 :  this.hintStatuses.size();				
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if (convertView == null) {			
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);								
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);	
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final PasswordHintStatus status = hintStatuses.get(position);
		
		// Text is set only while a hint is unmet; hint numbers outside 1 to 5 set no text.
		switch(status.hintName)
		{
		case 1:
			if(!status.status)
			{
				holder.nameView.setText("Must contain at least one lowercase character");	
			}				
			break;
		case 2:			
			if(!status.status)
			{
				holder.nameView.setText("Must contain at least one capital letter");
			}
			
			break;
		case 3:			
			if(!status.status)
			{
				holder.nameView.setText("Must contain at least one special character");
			}		

			break;
		case 4:			
			if(!status.status)
			{
				holder.nameView.setText("Must contain at least one numeric character");
			}
			
			break;
		case 5:				
			if(!status.status)
			{
				holder.nameView.setText("Must be at least 7 characters long");
			}			
			break;
		}	
		
		return convertView;
	}
}
