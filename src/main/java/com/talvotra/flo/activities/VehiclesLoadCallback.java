/*
 * Stores the vehicles loaded for the chosen brand and groups them by model name, then rebuilds the
 * model list. Both outcomes set the model loading state and hide the progress bar.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Vehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class VehiclesLoadCallback implements TaskCallback<Vehicle[]> {
    final AddCarDetailsActivity activity;
    
    VehiclesLoadCallback(AddCarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Vehicle[] vehicles) {

        activity.vehicles = new ArrayList<Vehicle>();
        // A null array throws here.
        Collections.addAll(activity.vehicles, vehicles);
        activity.vehiclesByModel = new HashMap<String, ArrayList<Vehicle>>();
        for (int i = 0; i < activity.vehicles.size(); i++) {
            // Each vehicle is appended to its model's list, which is created on first use and
            // keeps arrival order. For example, models X, Y, X give X mapped to the first and
            // third vehicles and Y to the second. A null model name becomes a key too.
            ArrayList<Vehicle> vehiclesForModel = activity.vehiclesByModel.get(activity.vehicles.get(i).getModelName());
            if (vehiclesForModel == null)
                vehiclesForModel = new ArrayList<Vehicle>();
            vehiclesForModel.add(activity.vehicles.get(i));
            activity.vehiclesByModel.put(activity.vehicles.get(i).getModelName(), vehiclesForModel);
        }
		
		// vehicles grouped by model name, update the model list
        activity.loadingCarDetailsFromServer(activity.modelLoading, false);

        activity.updateModelList();

        activity.hideProgressBar();
    }

    @Override
    public void onException(Exception e) {
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        // On failure the model loading state is restored.
        activity.loadingCarDetailsFromServer(activity.modelLoading, false);
        activity.hideProgressBar();
    }
}
