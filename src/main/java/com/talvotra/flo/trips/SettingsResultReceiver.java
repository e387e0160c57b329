/*
 * Reports the outcome of UserServiceHelper.updateUserSettings. Code 2 delivers the BOOLEAN_RESULT
 * flag, and code 3 delivers a serialized exception when the service included one.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class SettingsResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final UserServiceHelper owner;

    SettingsResultReceiver(UserServiceHelper owner, TaskCallback callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(resultCode == 2){
            // getBoolean returns false when the key is missing, so a success reply without the
            // flag is reported as false.
            Boolean success = resultData.getBoolean("BOOLEAN_RESULT");
            callback.onTaskComplete(success);
        } else if(resultCode == 3){
            if(resultData.containsKey("EXCEPTION_OBJECT"))
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
        }
    }
}
