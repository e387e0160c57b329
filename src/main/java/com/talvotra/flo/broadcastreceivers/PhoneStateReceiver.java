package com.talvotra.flo.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talvotra.flo.commonhelpers.CallStateListener;

/**
 * The first broadcast registers a CallStateListener for call state changes. Later broadcasts
 * reuse that listener instead of registering another.
 */
public class PhoneStateReceiver extends BroadcastReceiver
{
    private static CallStateListener sPhoneListener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (sPhoneListener != null) {
            return;
        }
        //Create Listener
        CallStateListener customPhoneListener = new CallStateListener(context);
        sPhoneListener = customPhoneListener;
        //Register our listener with TelephonyManager
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
