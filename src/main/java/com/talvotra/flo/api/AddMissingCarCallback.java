/*
 * Passes the Boolean result of a missing-car report, or its exception, unchanged to the callback
 * that was given to addMissingCar.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class AddMissingCarCallback implements TaskCallback<Boolean> {
    final CarRepository carRepository;
    final TaskCallback callback;

    AddMissingCarCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean userCarFromServer) {
        callback.onTaskComplete(userCarFromServer);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
