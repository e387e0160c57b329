/*
 * Receives the reply to UserServiceHelper.upgradeUser. It holds no callback, so a code-2
 * BOOLEAN_RESULT and a code-3 exception both stop here without reaching any caller.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class UpgradeResultReceiver implements CustomResultReceiver.ReceiveResultListener {
    final UserServiceHelper owner;

    UpgradeResultReceiver(UserServiceHelper owner){
        this.owner = owner;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The upgrade result is read but not acted upon
        if(resultCode == 2){
            Boolean success = resultData.getBoolean("BOOLEAN_RESULT");
        } else if(resultCode == 3){
            if(resultData.containsKey("EXCEPTION_OBJECT")) {
            }
        }
    }
}
