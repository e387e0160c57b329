/*
 * Listener that TripServiceHelper.updateLocationAddresses attaches to its request. Its handler
 * ignores every code and bundle, so the address update reports nothing back.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class UpdateAddressesReceiver implements CustomResultReceiver.ReceiveResultListener
{

    final TripServiceHelper helper;

    UpdateAddressesReceiver(TripServiceHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

    }
}
