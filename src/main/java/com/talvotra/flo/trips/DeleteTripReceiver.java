/*
 * Turns TripService's answer to a delete request sent by TripServiceHelper.DeleteTrip into
 * TaskCallback calls. Code 2 reports true, code 3 reports an exception, and other codes or a null
 * callback produce nothing.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.AnalyticsLogger;
import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class DeleteTripReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;
    final TaskCallback callback;

    DeleteTripReceiver(TripServiceHelper helper, TaskCallback callback)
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
                Exception exception;
                // An exception the service serialized into the bundle is passed through unchanged
                // and is not logged. Only when none is present is one built from "ERROR_MESSAGE"
                // and recorded through AnalyticsLogger under "-6" before the callback sees it.
                if(resultData.containsKey("EXCEPTION_OBJECT")) {
                    exception = (Exception) resultData.getSerializable("EXCEPTION_OBJECT");
                    callback.onException(exception);
                } else{
                    String errorMessage = resultData.getString("ERROR_MESSAGE");
                    exception = new Exception(errorMessage);
                    AnalyticsLogger.logError("-6", "TripServiceHelper", exception);
                    callback.onException(exception);
                }
            }
        }
    }
}
