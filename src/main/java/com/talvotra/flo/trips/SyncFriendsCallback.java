/*
 * Handles the result of a friends sync, for which the caller supplies no callback, so nothing is
 * reported back. Only code 3 is examined, where the error message is read into a local Exception.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;

class SyncFriendsCallback implements CustomResultReceiver.ReceiveResultListener {

    final FriendsManager manager;

    SyncFriendsCallback(FriendsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == 3) {
            Exception exception = null;
            String errorMessage = resultData.getString("ERROR_MESSAGE");
            exception = new Exception(errorMessage);
        }
    }
}
