/*
 * Passes an insurance partner array back to the requester. On success the array goes into the
 * caller's bundle under INSURANCE_PARTNER_LIST with code 2. On failure the exception goes under
 * EXCEPTION_OBJECT with code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.InsurancePartner;

class InsurancePartnerListCallback implements TaskCallback<InsurancePartner[]> {

    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;

    InsurancePartnerListCallback(final PartnersService partnersService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.partnersService = partnersService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;

    }

    @Override
    public void onTaskComplete(InsurancePartner[] result) {
        this.resultBundle.putParcelableArray("INSURANCE_PARTNER_LIST", result);
        this.resultReceiver.send(2, this.resultBundle);
    }

    @Override
    public void onException(Exception exception) {
        // Exception extends Throwable, which implements Serializable, so the receiver can read it
        // back with getSerializable.
        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
