/*
 * Forwards the vehicle list for a brand, or the exception, unchanged to the callback that was
 * given to getVehicles.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Vehicle;

class GetVehiclesCallback implements TaskCallback<Vehicle[]> {
    final CarRepository carRepository;
    final TaskCallback callback;

    GetVehiclesCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Vehicle[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
