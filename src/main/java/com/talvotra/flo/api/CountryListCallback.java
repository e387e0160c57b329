/*
 * Takes the partner countries delivered by a task, appends one extra entry for the device's own
 * country and hands the enlarged array to the wrapped callback; errors pass straight through.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PartnerCountry;

import java.util.ArrayList;
import java.util.Arrays;

class CountryListCallback implements TaskCallback<PartnerCountry[]> {
    final PartnerService service;
    final TaskCallback callback;

    CountryListCallback(PartnerService service, TaskCallback callback){
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(PartnerCountry[] result) {
        ArrayList<PartnerCountry> partnerCountries = new ArrayList<PartnerCountry>(Arrays.asList(result));
        // The country code comes from the current resources configuration locale; for example
        // three fetched countries yield four, with the Other entry last.
        String countryCode = service.context.getResources().getConfiguration().locale.getCountry();
        partnerCountries.add(new PartnerCountry(countryCode, "Other", "http://none"));
        PartnerCountry[] partnerCountryArray = partnerCountries.toArray(new PartnerCountry[partnerCountries.size()]);
        callback.onTaskComplete(partnerCountryArray);
    }

    @Override
    public void onException(Exception exc) {
        callback.onException(exc);
    }
}
