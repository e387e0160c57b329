/*
 * Shows vehicle names from the list given at construction. Each row inflates the supplied layout
 * and writes the vehicle's name into txtName when that view exists. Both the count and the items
 * come from this adapter's own reference to the list.
 */
package com.talvotra.flo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvotra.flo.R;
import com.talvotra.flo.models.Vehicle;

import java.util.List;

public class VehicleAdapter extends ArrayAdapter<Vehicle> {

	private List<Vehicle> vehicles;
	private final int layoutResId;
	private final Context context;

	public VehicleAdapter(Context context, int layoutResourceId, List<Vehicle> car) {
		super(context, layoutResourceId, car);
		this.context = context;
		// The same list object is also handed to ArrayAdapter, but getCount and getView read only
		// this field.
		this.vehicles = car;
		this.layoutResId = layoutResourceId;
	}

	@Override
	public int getCount() {
		return vehicles.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);

			view = inflater.inflate(this.layoutResId, null);
		}
		TextView txtName = (TextView) view.findViewById(R.id.txtName);

		Vehicle vehicle = this.vehicles.get(position);

		// A layout without a txtName view is returned without any text set.
		if (txtName != null)
			txtName.setText(vehicle.getName());

		return view;

	}

}
