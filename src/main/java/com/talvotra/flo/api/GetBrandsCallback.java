/*
 * Forwards the brand list from the vehicle API, or the exception, unchanged to the callback that
 * was given to getBrands.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Brand;

class GetBrandsCallback implements TaskCallback<Brand[]> {
    final CarRepository carRepository;
    final TaskCallback callback;

    GetBrandsCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Brand[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
