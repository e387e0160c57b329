/*
 * Handles the result of disconnecting a partner for PartnerConnectionStatusActivity. On success it
 * confirms with a toast and finishes with an OK result. On failure it shows a toast whose text
 * depends on the exception type. The progress bar is hidden first on both paths.
 */
package com.talvotra.flo.activities;

import android.widget.Toast;

import com.talvotra.flo.R;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.commonhelpers.Utilities;
import com.talvotra.flo.exceptions.FloConnectionException;

class PartnerDisconnectCallback implements TaskCallback<Boolean> {
    final PartnerConnectionStatusActivity activity;

    PartnerDisconnectCallback(PartnerConnectionStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskComplete(Boolean result) {
        activity.hideProgressBar();
        Toast.makeText(activity, "Disconnected!", Toast.LENGTH_SHORT).show();
        activity.finishWithResultOk();
    }

    @Override
    public void onException(Exception exception) {
        activity.hideProgressBar();
        // A connection exception carries a server error, which Utilities maps to a string resource
        // id. Any other exception gets the generic try-later message.
        if (exception instanceof FloConnectionException) {
            FloConnectionException connectionException = (FloConnectionException) exception;
            String errorMessage = activity.getResources().getString(
                    Utilities.getServerErrorMessageId(activity, connectionException.getServerError()));
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            String errorMessage = activity.getResources().getString(R.string.try_later_message);
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
        }


    }
}
