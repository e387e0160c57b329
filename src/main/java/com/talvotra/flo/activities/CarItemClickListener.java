/*
 * List item handler that stores the tapped car as the activity's selected car and passes it to the
 * car adapter's setSelectedCar.
 */
package com.talvotra.flo.activities;

import android.view.View;
import android.widget.AdapterView;

class CarItemClickListener implements AdapterView.OnItemClickListener {

    final CarSelectionActivity activity;

    CarItemClickListener(CarSelectionActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long id) {

        // Clicks are ignored while userCars is null; position indexes userCars directly, so the
        // list must show that same array in the same order.
        if(activity.userCars!=null){
            activity.selectedCar = activity.userCars[position];
            activity.carAdapter.setSelectedCar(activity.selectedCar);
        }
    }
}
