/*
 * Hands a ConnectedPartnerDetailContainer back to the requester under INSURANCE_PARTNER with code
 * 2, or the exception under EXCEPTION_OBJECT with code 3. Both replies use the bundle and receiver
 * passed in at construction.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;

class PartnerDetailCallback implements TaskCallback<ConnectedPartnerDetailContainer> {
    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;



    PartnerDetailCallback(PartnersService partnersService, Bundle _bundle, ResultReceiver _resultReceiver){
        this.partnersService = partnersService;
        this.resultBundle = _bundle;
        this.resultReceiver = _resultReceiver;
    }

    @Override
    public void onTaskComplete(ConnectedPartnerDetailContainer result) {

        // The key differs from the type name, so receivers must read this container from
        // INSURANCE_PARTNER.
        this.resultBundle.putParcelable("INSURANCE_PARTNER", result);
        this.resultReceiver.send(2, this.resultBundle);

    }

    @Override
    public void onException(Exception exception) {
        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);

    }
}
