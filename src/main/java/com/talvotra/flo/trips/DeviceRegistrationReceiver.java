/*
 * Receives the device-registration reply for AuthenticationServiceHelper.registerDevice. It holds
 * no callback, so neither the BOOLEAN_RESULT on code 2 nor an exception on code 3 leaves this
 * class.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class DeviceRegistrationReceiver implements CustomResultReceiver.ReceiveResultListener {
    final AuthenticationServiceHelper owner;

    DeviceRegistrationReceiver(AuthenticationServiceHelper owner){
        this.owner = owner;
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The registration result is read but not acted upon
        if(resultCode == 2){
            Boolean success = resultData.getBoolean("BOOLEAN_RESULT");
        } else if(resultCode == 3 && resultData.containsKey("EXCEPTION_OBJECT")){

        }
    }
}
