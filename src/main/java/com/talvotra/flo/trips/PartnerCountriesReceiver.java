/*
 * Delivers the list of partner countries returned by the service to a TaskCallback. Code 2
 * forwards the country array and then writes a debug log line, code 3 forwards the stored
 * exception if present, and other codes are ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;
import android.util.Log;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.PartnerCountry;

class PartnerCountriesReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PartnersManager owner;
    final TaskCallback callback;

    PartnerCountriesReceiver(PartnersManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        if (resultCode == 2) {
            // Null reaches the callback when the Bundle has no PARTNER_COUNTRIES entry.
            PartnerCountry[] countries = (PartnerCountry[]) resultData.getParcelableArray("PARTNER_COUNTRIES");
            callback.onTaskComplete(countries);

            // Logged after the callback returns, so it is skipped if the callback throws.
            Log.d("PARTNERS", "Inside getPartnerCountries onReceiveResult");
        } else if (resultCode == 3) {
            // Failure replies with no exception entry produce no callback.
            if (resultData.containsKey("EXCEPTION_OBJECT")) {
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
            }
        }
    }
}
