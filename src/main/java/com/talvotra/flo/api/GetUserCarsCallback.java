/*
 * Receives the user's cars from the server, copies each car's vehicle details onto the car itself,
 * and stores the whole array locally. It then gives the same array to the caller, so local storage
 * and the caller see identical objects.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class GetUserCarsCallback implements TaskCallback<UserCar[]> {
    final CarRepository carRepository;
    final TaskCallback callback;

    GetUserCarsCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserCar[] result) {
        // Each car must carry a non-null vehicle, since its brand and model fields are copied up
        // from it.
        for (int i=0; i<result.length; i++) {
            result[i].setBrandName(result[i].getVehicle().getBrandName());
            result[i].setBrandId(result[i].getVehicle().getBrandId());
            result[i].setVehicleName(result[i].getVehicle().getName());
            result[i].setVehicleId(result[i].getVehicle().getId());
        }
        carRepository.localDatabase.insertUserCars(result);
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
