/*
 * Passes the web service's picture-upload result, or its exception, unchanged to the callback that
 * was given to uploadCarPicture.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;

class UploadCarPictureCallback implements TaskCallback<Boolean> {
    final CarRepository carRepository;
    final TaskCallback callback;

    UploadCarPictureCallback(CarRepository carRepository, TaskCallback callback) {
        this.carRepository = carRepository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception e) {
        callback.onException(e);
    }
}
