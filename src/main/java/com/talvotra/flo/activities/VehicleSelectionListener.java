/*
 * Handles a pick in the vehicle dialog. The chosen vehicle becomes the selection, the year tied to
 * it is cleared, and the vehicle loading state is set.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;
import android.widget.ListAdapter;

import com.talvotra.flo.models.Vehicle;

class VehicleSelectionListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    final ListAdapter adapter;

    VehicleSelectionListener(AddCarDetailsActivity activity, ListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Brand and model stay selected. The adapter must hold Vehicle items, or this cast fails.
        activity.selectedVehicle = (Vehicle)adapter.getItem(which);
        activity.selectedYear = 0;
        activity.yearText.setText("");
        activity.vehicleText.setText(activity.selectedVehicle.getName());
		
		// vehicle selected, load its details
        activity.loadingCarDetailsFromServer(activity.vehicleLoading, false);

        dialog.dismiss();
    }
}
