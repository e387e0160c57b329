/*
 * Hands an array of insurance partners, or an exception, to the wrapped callback unchanged; no
 * filtering or copying happens, and the callback must be non-null.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.InsurancePartner;

class InsurancePartnerCallback implements TaskCallback<InsurancePartner[]> {
    final PartnerService service;
    final TaskCallback callback;

    InsurancePartnerCallback(PartnerService service, TaskCallback callback){
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(InsurancePartner[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
