/*
 * Routes the result of an insurance partner lookup to a TaskCallback. Code 2 forwards the partner
 * array read from the Bundle, code 3 forwards the stored exception when one is present, and other
 * codes produce no call.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.InsurancePartner;

class InsurancePartnersReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PartnersManager owner;
    final TaskCallback callback;

    InsurancePartnersReceiver(PartnersManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        if (resultCode == 2) {
            // getParcelableArray yields null when the key is missing, and that null is handed to
            // the callback unchanged.
            InsurancePartner[] partners = (InsurancePartner[]) resultData.getParcelableArray("INSURANCE_PARTNER_LIST");
            callback.onTaskComplete(partners);
        } else if (resultCode == 3) {
            // Without an exception entry a failure code is dropped silently.
            if (resultData.containsKey("EXCEPTION_OBJECT")) {
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
            }
        }
    }
}
