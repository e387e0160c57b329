/*
 * Returns a partner country array to the requester, under PARTNER_COUNTRIES with code 2. On
 * failure it returns the exception under EXCEPTION_OBJECT with code 3. Both replies use the bundle
 * supplied by the caller.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PartnerCountry;

class PartnerCountriesCallback implements TaskCallback<PartnerCountry[]> {

    final PartnersService partnersService;
    final Bundle resultBundle;
    final ResultReceiver resultReceiver;




    PartnerCountriesCallback(final PartnersService partnersService, final Bundle resultBundle, final ResultReceiver resultReceiver){
        this.partnersService = partnersService;
        this.resultBundle = resultBundle;
        this.resultReceiver = resultReceiver;

    }

    @Override
    public void onTaskComplete(PartnerCountry[] result) {
        // A null result is stored as it is, so the receiver must allow for a missing array under
        // this key.
        this.resultBundle.putParcelableArray("PARTNER_COUNTRIES", result);
        this.resultReceiver.send(2, this.resultBundle);

    }

    @Override
    public void onException(Exception exception) {

        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
    }
}
