/*
 * Relays the reply to a has-the-partner-been-requested query to a TaskCallback. Code 2 passes the
 * boolean from the Bundle, code 3 passes the stored exception when present, and other codes do
 * nothing.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;

class PartnerRequestedReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PartnersManager owner;
    final TaskCallback callback;

    PartnerRequestedReceiver(PartnersManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        if (resultCode == 2) {
            // getBoolean falls back to false when the key is absent.
            Boolean result = resultData.getBoolean("BOOLEAN_RESULT");
            callback.onTaskComplete(result);
        } else if (resultCode == 3) {
            if (resultData.containsKey("EXCEPTION_OBJECT")) {
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
            }
        }
    }
}
