/*
 * Reacts to phone call state changes by switching the static DriveService.soundEnabled flag:
 * ringing or an active call turns it off, and returning to idle restores the user's saved sound
 * setting read through AppPreferences.
 */
package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvotra.flo.services.DriveService;

public class CallStateListener extends PhoneStateListener {
    private final AppPreferences settings;
    public CallStateListener(Context context) {
        settings = AppPreferences.getInstance(context);
    }


    @Override
    public void onCallStateChanged(int state, String incomingNum) {
        super.onCallStateChanged(state, incomingNum);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle re-reads the preference rather than restoring a value saved earlier, so a
                // setting changed during the call takes effect once the call ends.
                DriveService.soundEnabled = settings.GetIsSoundEnabled();
                Log.d("DEBUG", "IDLE");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                DriveService.soundEnabled = false;
                Log.d("DEBUG", "In call");
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                DriveService.soundEnabled = false;
                Log.d("DEBUG", "RINGING");
                break;
        }
    }
}
