/*
 * Delivers the version-check reply from ApplicationService to the caller. Code 2 passes the
 * VersionInfo parcel under VERSION_INFO. Code 3 passes an Exception with the service's
 * ERROR_MESSAGE, or a fixed English message when that key is absent.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.VersionInfo;

class VersionResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final ApplicationServiceHelper owner;
    final TaskCallback callback;


    VersionResultReceiver(ApplicationServiceHelper owner, TaskCallback callback){
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if(callback != null) {
            if (resultCode == 2) {
                callback.onTaskComplete((VersionInfo) resultData.getParcelable("VERSION_INFO"));
            } else if (resultCode == 3) {
                String errorMessage = "Error retrieving latest application version";

                // Only the message is used here; no serialized exception object is read from the
                // reply, unlike in the authentication receivers.
                if (resultData.containsKey("ERROR_MESSAGE"))
                    errorMessage = resultData.getString("ERROR_MESSAGE");

                callback.onException(new Exception(errorMessage));
            }
        }
    }
}
