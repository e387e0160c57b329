/*
 * Counts one car of a sync batch as finished, whether its save succeeded or failed. It decrements
 * the repository's shared pending count and lets onCarSynced decide whether the whole batch is
 * done.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class SyncCarsCallback implements TaskCallback<UserCar> {
    final CarRepository carRepository;
    final TaskCallback callback;

    SyncCarsCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(UserCar result) {
        // The pre-decrement passes the new count, so the last of 2 cars passes 0 and triggers
        // completion.
        carRepository.onCarSynced(--carRepository.pendingSyncCount, callback);
    }

    @Override
    public void onException(Exception e) {
        carRepository.onCarSynced(--carRepository.pendingSyncCount, callback);
    }
}
