/*
 * Reports the Boolean outcome of a PartnersService task under BOOLEAN_RESULT with code 2, or the
 * exception under EXCEPTION_OBJECT with code 3.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class PartnerDeleteCallback implements TaskCallback<Boolean> {

    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;



    PartnerDeleteCallback(PartnersService partnersService, Bundle bundle, ResultReceiver receiver){
        this.partnersService = partnersService;
        this.resultBundle = bundle;
        this.resultReceiver = receiver;
    }


    @Override
    public void onTaskComplete(Boolean result) {

        // putBoolean takes a primitive, so a null Boolean result would fail unboxing and throw
        // before any reply is sent.
        this.resultBundle.putBoolean("BOOLEAN_RESULT", result);
        this.resultReceiver.send(2, this.resultBundle);

    }

    @Override
    public void onException(Exception exception) {

        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
