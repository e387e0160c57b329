/*
 * Turns the service's reply to a link request into a TaskCallback call. Code 2 delivers the
 * connected partner details parcelled in the Bundle, code 3 delivers the stored exception if there
 * is one, and anything else is ignored.
 */
package com.talvotra.flo.trips;

import android.os.Bundle;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;

class LinkPartnerReceiver implements CustomResultReceiver.ReceiveResultListener {
    final PartnersManager owner;
    final TaskCallback callback;

    LinkPartnerReceiver(PartnersManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        if (resultCode == 2) {
            // getParcelable returns null for a missing key, so the callback can receive null on
            // success.
            ConnectedPartnerDetailContainer partner = (ConnectedPartnerDetailContainer) resultData.getParcelable("INSURANCE_PARTNER");
            callback.onTaskComplete(partner);
        } else if (resultCode == 3) {
            // A code 3 reply lacking the exception entry never reaches the callback.
            if (resultData.containsKey("EXCEPTION_OBJECT")) {
                callback.onException((Exception) resultData.getSerializable("EXCEPTION_OBJECT"));
            }
        }
    }
}
