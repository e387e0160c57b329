/*
 * Logs whether the snooze service reports an active snooze, then has the base activity refresh its
 * snooze state.
 */
package com.talvotra.flo.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotra.flo.services.AutoRecordSnoozeService;

class SnoozeReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    SnoozeReceiver(BaseActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("SNOOZE", "onReceive::"+AutoRecordSnoozeService.isSnoozeActive());

        activity.refreshSnoozeState();

    }
}
