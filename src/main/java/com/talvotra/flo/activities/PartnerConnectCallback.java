/*
 * Reports the outcome of connecting an insurance partner from the partner-info screen. Both paths
 * hide the progress bar first. On success, the partner given at construction goes to
 * onPartnerConnected; on failure, a toast explains why.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloConnectionException;
import com.talvotra.flo.models.ConnectedPartnerDetailContainer;
import com.talvotra.flo.models.InsurancePartner;

class PartnerConnectCallback implements TaskCallback<ConnectedPartnerDetailContainer> {
    final AddPartnerInfoActivity activity;
    final InsurancePartner partner;
    
    PartnerConnectCallback(AddPartnerInfoActivity activity, InsurancePartner partner) {
        this.activity = activity;
        this.partner = partner;
    }

    @Override
    public void onTaskComplete(ConnectedPartnerDetailContainer partnerDetailContainer) {
        activity.hideProgressBar();
        activity.onPartnerConnected(partner);
    }

    @Override
    public void onException(Exception e) {
        activity.hideProgressBar();
        if (e instanceof FloConnectionException) {
            // Only the first server error code is used, looked up as a string resource of the same
            // name. An empty errors array or a missing resource shows the generic try-later
            // message instead.
            int resourceId = Utilities.getServerErrorMessageId(activity,
                    ((FloConnectionException) e).getServerError());
            // The id from getServerErrorMessageId is resolved with getResources().getString, so it
            // must name an existing string resource or this line throws.
            Toast.makeText(activity, activity.getResources().getString(resourceId),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Any other exception type gets the generic try-later message, and its own message is
            // never shown.
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.try_later_message),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
