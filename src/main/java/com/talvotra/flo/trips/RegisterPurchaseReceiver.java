/*
 * Converts the service's reply to a purchase registration into a TaskCallback call. Success is
 * reported as the current premium access state rather than a value from the Bundle, and failure
 * becomes an Exception built from the error message.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class RegisterPurchaseReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PurchaseManager owner;
    final TaskCallback callback;

    RegisterPurchaseReceiver(PurchaseManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // A null callback means the reply is discarded.
        if (callback != null) {
            if (resultCode == 2) {
                // Example: the service returns 2, but no PREMIUM order exists and the cached flag
                // is unset, so the callback receives false.
                if (owner.hasPremiumAccess()) {
                    callback.onTaskComplete(true);
                } else {
                    callback.onTaskComplete(false);
                }
            } else if (resultCode == 3) {
                // getString yields null when ERROR_MESSAGE is absent, which produces an exception
                // with a null message.
                String errorMsg = resultData.getString("ERROR_MESSAGE");
                Exception exception = new Exception(errorMsg);
                callback.onException(exception);
            }
        }
    }

}
