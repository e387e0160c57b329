package com.talvotra.flo.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvotra.flo.services.UserActivityService;

public class UserActivitySyncReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The alarm and the network-change receiver send this: start the upload of stored user activities.
        context.startService(new Intent(context, UserActivityService.class).putExtra("INTENT_METHOD", 1));
    }
}
