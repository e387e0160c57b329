/*
 * Binds the base activity to the local auto-record snooze service. On connect it sets the bound
 * flag, takes the service instance from the binder, and registers a result receiver that forwards
 * results to the activity.
 */
package com.talvotra.flo.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.services.AutoRecordSnoozeService;

class SnoozeServiceConnection implements ServiceConnection {

    final BaseActivity activity;

    SnoozeServiceConnection(BaseActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Disconnect only clears the flag; snoozeService keeps its last reference.
        activity.serviceBound = false;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {

        activity.serviceBound = true;
        // The cast requires the binder to be the service's LocalBinder, so the service must run in
        // the same process.
        AutoRecordSnoozeService.LocalBinder b = (AutoRecordSnoozeService.LocalBinder) binder;
        activity.snoozeService = b.getServerInstance();

        // new Handler() uses the calling thread's looper, the main thread for this callback, so
        // results reach the activity there.
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(activity);
        activity.snoozeService.setReceiver(receiver);
    }
}
