/*
 * Sends a Boolean outcome back under BOOLEAN_RESULT with code 2. On failure it stores the
 * exception under EXCEPTION_OBJECT and sends code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class PartnerUpdateCallback implements TaskCallback<Boolean> {

    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;



    PartnerUpdateCallback(final PartnersService partnersService, final Bundle bundle, final ResultReceiver receiver){
        this.partnersService = partnersService;
        this.resultBundle = bundle;
        this.resultReceiver = receiver;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // A null Boolean is unboxed into putBoolean's primitive parameter and throws a
        // NullPointerException, so no reply is sent in that case.
        this.resultBundle.putBoolean("BOOLEAN_RESULT", result);

        this.resultReceiver.send(2, this.resultBundle);
    }

    @Override
    public void onException(Exception exception) {

        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
