/*
 * Ends the add-car chain by answering the caller through the parent's callback. The caller gets
 * the saved server car whatever Boolean the upload reports, including false when there was no
 * local file, and gets any upload exception.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.UserCar;

class AddCarPictureCallback implements TaskCallback<Boolean> {
    final AddCarCallback parent;
    final UserCar car;

    AddCarPictureCallback(AddCarCallback parent, UserCar car) {
        this.parent = parent;
        this.car = car;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        parent.callback.onTaskComplete(car);
    }

    @Override
    public void onException(Exception e) {
        parent.callback.onException(e);
    }
}
