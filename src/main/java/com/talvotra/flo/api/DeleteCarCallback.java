/*
 * Deletes a car on the server and, once the server reports a result, removes the same car from the
 * local database before passing that result on. Server errors go to the caller and leave the local
 * car in place.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class DeleteCarCallback implements TaskCallback<Boolean> {
    final CarRepository carRepository;
    final UserCar car;
    final TaskCallback callback;

    DeleteCarCallback(CarRepository carRepository, UserCar car, TaskCallback callback) {
        this.carRepository = carRepository;
        this.car = car;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // The local delete runs whatever Boolean the server returned, so a false result still
        // removes the local row.
        carRepository.localDatabase.deleteUserCar(car);
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
