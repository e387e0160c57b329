/*
 * Shows each PartnerCountry's name in a partner_country_row_view row. The count and the rows come
 * from the list given to setPartnerCountries, not from the constructor's list, so nothing shows
 * until that is called.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.PartnerCountry;

import java.util.ArrayList;
import java.util.List;

public class PartnerCountryAdapter extends ArrayAdapter<PartnerCountry> {

	public static class ViewHolder {
		TextView nameView;
	}

	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Null until it is set; null or empty yields zero rows.
	 */
	private ArrayList<PartnerCountry> partnerCountries = null;

	/**
	 * Class constructor
	 * 
	 * @param context
	 *            the application context
	 * @param resource
	 *            the layout resource
	 * @param list
	 *            the partnerCountry list
	 */
	public PartnerCountryAdapter(Context context, int resource, List<PartnerCountry> list) {
		super(context, resource, list);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Sets the partnerCountry list
	 * 
	 * @param partnerCountries the partnerCountries list
	 */
	public void setPartnerCountries(ArrayList<PartnerCountry> partnerCountries) {
		this.partnerCountries = partnerCountries;
	}

	@Override
	public int getCount() {
		return this.partnerCountries == null || this.partnerCountries.isEmpty() ? 0 : this.partnerCountries.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its name view cached in the holder; recycled rows read
		// the holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.partner_country_row_view, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PartnerCountry partnerCountry = this.partnerCountries.get(position);

		// A null entry skips binding and returns the row unchanged.
		if (partnerCountry != null) {
			holder.nameView.setText(partnerCountry.getName());
		}
		return convertView;
	}
}
