package com.talvotra.flo.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talvotra.flo.commonhelpers.CallStateListener;

/**
 * Each broadcast registers a new CallStateListener for call state changes. Earlier listeners are
 * not unregistered here.
 */
public class PhoneStateReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        //Create Listener
        CallStateListener customPhoneListener = new CallStateListener(context);
        //Register our listener with TelephonyManager
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
