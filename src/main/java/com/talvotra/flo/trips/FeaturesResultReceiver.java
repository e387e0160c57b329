/*
 * Delivers the reply to UserServiceHelper.getOpenFeatures. Code 2 passes the FEATURE_LIST
 * parcelable list to the callback, and code 3 passes the service's serialized exception when one
 * is present.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Feature;

import java.util.ArrayList;

class FeaturesResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final TaskCallback callback;
    final UserServiceHelper owner;

    FeaturesResultReceiver(UserServiceHelper owner, TaskCallback callback){
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The callback is not null-checked here, unlike in the authentication receivers, so
        // getOpenFeatures must be given a non-null callback.
        if(resultCode == 2){
            final ArrayList<Feature> features = resultData.getParcelableArrayList("FEATURE_LIST");
            callback.onTaskComplete(features);
        } else if(resultCode == 3){
            if(resultData.containsKey("EXCEPTION_OBJECT"))
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
        }
    }
}
