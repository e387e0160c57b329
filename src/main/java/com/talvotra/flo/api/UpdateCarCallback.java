/*
 * Completes the server update of a car that already has a server id. It copies vehicle details
 * onto the returned car, keeps the local picture path, saves the car locally, and then starts the
 * picture upload. The caller hears back only through UpdateCarPictureCallback, or through
 * onException if the server request fails.
 */
package com.talvotra.flo.api;

import android.text.TextUtils;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class UpdateCarCallback implements TaskCallback<UserCar> {
    final CarRepository carRepository;
    final UserCar car;
    final TaskCallback callback;

    UpdateCarCallback(CarRepository carRepository, UserCar car, TaskCallback callback) {
        this.carRepository = carRepository;
        this.car = car;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserCar userCarFromServer) {
        // Flattens brand and model from the nested vehicle for local storage; getVehicle() must be
        // non-null.
        userCarFromServer.setBrandName(userCarFromServer.getVehicle().getBrandName());
        userCarFromServer.setBrandId(userCarFromServer.getVehicle().getBrandId());
        userCarFromServer.setVehicleName(userCarFromServer.getVehicle().getName());
        userCarFromServer.setVehicleId(userCarFromServer.getVehicle().getId());

        // The local path comes from the car that was sent, because the server copy has none and
        // uploadCarPicture needs it to find the file.
        userCarFromServer.setLocalPath(car.getLocalPath());
        carRepository.localDatabase.updateUserCar(userCarFromServer);

        if (!TextUtils.isEmpty(userCarFromServer.getServerId())) {
            carRepository.uploadCarPicture(userCarFromServer, new UpdateCarPictureCallback(this, userCarFromServer));
        }
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
