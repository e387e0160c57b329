/*
 * Confirming the dialog flags the car to update all trips with its vehicle id, sends the car
 * update with a null callback, then finishes the add-car screen.
 */
package com.talvotra.flo.activities;

import android.content.DialogInterface;

class UpdateAllTripsDialogListener implements DialogInterface.OnClickListener {
    final AddCarDetailsActivity activity;
    
    UpdateAllTripsDialogListener(AddCarDetailsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.userCar.setUpdateAllTripsWithVehicleId(true);
        activity.carService.updateUserCar(activity.userCar, activity, null);
        activity.finishWithSuccess();
    }
}
