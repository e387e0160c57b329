/*
 * Handles the result of saving a user car from the add-car screen. It copies the server id onto
 * the activity's car, then picks what comes next from the activity's request code and the goNext
 * flag.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class CarSaveCallback2 implements TaskCallback<UserCar> {
    final AddCarDetailsActivity activity;
    /**
     * Outside request code 15, this chooses between opening the photo screen and finishing with
     * success.
     */
    final boolean goNext;

    CarSaveCallback2(AddCarDetailsActivity activity, boolean goNext) {
        this.activity = activity;
        this.goNext = goNext;
    }

    @Override
    public void onTaskComplete(UserCar car) {
        activity.hideProgressBar();
        activity.loadingCarDetailsFromServer(null, false);
        activity . userCar . setServerId(car.getServerId());
        // With request code 15, goNext is ignored. A ticked checkbox sends the car once more with
        // updateAllTripsWithVehicleId set, and the wizard then moves on with showNextStep either
        // way.
        if(activity.requestCode == 15){
            if(activity.updateAllTripsCheckBox.isChecked()){
                activity.userCar.setUpdateAllTripsWithVehicleId(true);
                activity.carService.updateUserCar(activity.userCar, activity, null);
            }
            activity.showNextStep();
        }else {
            if (goNext) {
                activity.openPhotoScreen();
            } else {
                activity.finishWithSuccess();
            }
        }
    }

    @Override
    public void onException(Exception e) {
        activity.loadingCarDetailsFromServer(null, false);
        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        activity.hideProgressBar();
    }
}
