/*
 * Reports a Boolean status result under BOOLEAN_RESULT with code 2, or the exception under
 * EXCEPTION_OBJECT with code 3. Its keys and codes match those of the delete and update callbacks,
 * so the reply alone does not show which of them sent it.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;

class PartnerStatusCallback implements TaskCallback<Boolean> {


    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;


    PartnerStatusCallback(PartnersService _service, Bundle _bundle, ResultReceiver _receiver){
        this.partnersService = _service;
        this.resultBundle = _bundle;
        this.resultReceiver = _receiver;
    }


    @Override
    public void onTaskComplete(Boolean result) {
        this.resultBundle.putBoolean("BOOLEAN_RESULT", result);
        this.resultReceiver.send(2, this.resultBundle);

    }

    @Override
    public void onException(Exception exception) {
        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
