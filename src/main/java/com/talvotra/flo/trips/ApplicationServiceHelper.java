/*
 * Requests the latest application version from ApplicationService. getInstance lazily creates one
 * shared helper. getVersionInfo puts a fresh result receiver and method code 1910 into an Intent,
 * starts the service and returns at once, so the answer reaches the callback later through
 * VersionResultReceiver.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.VersionInfo;
import com.talvotra.flo.services.ApplicationService;

public class ApplicationServiceHelper {
    private static ApplicationServiceHelper instance;

    private ApplicationServiceHelper(){
    }

    public static ApplicationServiceHelper getInstance(){
        if(instance == null)
            instance = new ApplicationServiceHelper();

        return instance;
    }

    public void getVersionInfo(Context context, TaskCallback<VersionInfo> callback){
        final Intent intent = new Intent(context, ApplicationService.class);
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new VersionResultReceiver(this, callback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 1910);
        context.startService(intent);
    }
}
