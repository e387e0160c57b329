/*
 * Fills a week spinner, using the same binding for the closed view and for dropdown rows. Labels
 * depend only on position. The last item reads as this week, the one before it as last week, and
 * all earlier ones as "Week" plus the week number. A second line shows the week's range.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.Week;

import java.util.Locale;

public class WeekSpinnerAdapter extends ArrayAdapter<Week>
{
	public WeekSpinnerAdapter(Context context, Week[] weeks)
	{
		super(context, R.layout.week_spinner_item, weeks);
	}

	@Override 
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return bindView(position, convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{		
		return bindView(position, convertView);
	}

	/**
	 * Inflates the week_spinner_item layout when there is nothing to recycle, then fills its two
	 * standard text views.
	 */
	private View bindView(int position, View convertView)
	{
		if (convertView == null)
			convertView = View.inflate(getContext(), R.layout.week_spinner_item, null);

		TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);//week title
		TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);//week date range

		Week week = getItem(position);

		
		// With 10 weeks, position 9 shows the this-week text, position 8 the last-week text, and
		// positions 0 to 7 their week numbers. With a single week, position 0 is this week.
		if(position == getCount() - 1){
			text1.setText(getContext().getString(R.string.this_week_text));
		}
		else if(position == getCount() - 2){
			text1.setText(getContext().getString(R.string.last_week_text));
		}
		else
			text1.setText(String.format(Locale.US, "Week %d", week.getWeekNumber()));
		
		text2.setText(week.getWeekRange());


		return convertView;
	}
}
