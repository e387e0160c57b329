package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.models.DeviceInfo;

/**
 * Once the server has registered the device, its id is stored so that the home screen does not
 * register it again, and true is reported.
 */
class DeviceRegistrationCallback implements TaskCallback<DeviceInfo[]> {
    final UserAuthManager manager;
    final TaskCallback<Boolean> callback;

    DeviceRegistrationCallback(UserAuthManager manager, TaskCallback<Boolean> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(DeviceInfo[] devices) {
        manager.session.setRegisteredDeviceId(Utilities.getDeviceId(manager.context));
        callback.onTaskComplete(true);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
