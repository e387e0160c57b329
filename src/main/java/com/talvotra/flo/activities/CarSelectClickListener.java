/*
 * Decides what a tap on the car picker opens. The add-car form opens when the trip has no car and
 * the database holds none; otherwise car selection opens.
 */
package com.talvotra.flo.activities;

import android.view.View;

import com.talvotra.flo.models.UserCar;

class CarSelectClickListener implements View.OnClickListener
{
    final TripOverviewActivity activity;

    CarSelectClickListener(TripOverviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        UserCar cars[] = activity.userCarManager.getUserCarsFromDB(activity);

        // A trip with a car already assigned still goes to selection, even if the database list is
        // empty.
        if (activity.userCar == null && cars.length <= 0)
        {
            // Only add car option.
            activity.openAddCarDetails();
        }
        else
        {
            activity.openCarSelection();
        }
    }
}
