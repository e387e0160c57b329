/*
 * Completes the callback of TripServiceHelper.UpdateTrip. Code 2 yields true without reading the
 * bundle, and code 3 yields an Exception carrying the "ERROR_MESSAGE" text. Unlike
 * DeleteTripReceiver, it looks for no serialized exception and logs nothing.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class UpdateTripReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    UpdateTripReceiver(TripServiceHelper helper,TaskCallback callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
	    if(null != callback){
            if(resultCode == 2){
                    callback.onTaskComplete(true);
            }else if(resultCode == 3){
                String errorMessage = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMessage);
                callback.onException(exception);
            }
	    }
    }
}
