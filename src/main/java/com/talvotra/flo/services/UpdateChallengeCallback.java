/*
 * Sends the outcome of a challenge update to a ResultReceiver through the supplied bundle. Success
 * puts the ChallengeOverview under UPDATE_CHALLENGE_KEY with a true flag and sends code 2. Failure
 * sets the flag to false, adds an ERROR_MESSAGE and sends code 3. The service releases its
 * resources after each send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.exceptions.ServerNotAccessibleException;
import com.talvotra.flo.models.ChallengeOverview;

class UpdateChallengeCallback implements TaskCallback<ChallengeOverview> {

    private final ChallengeService service;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    UpdateChallengeCallback(ChallengeService service, Bundle bundle, ResultReceiver receiver) {
        this.service = service;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(ChallengeOverview result) {
        bundle.putParcelable("UPDATE_CHALLENGE_KEY", result);
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        service.releaseResources();
    }

    @Override
    public void onException(Exception exception) {
        bundle.putBoolean("BOOLEAN_RESULT", false);
        // A ServerNotAccessibleException is reported as the fixed string
        // NO_INTERNET_ERROR_MESSAGE. Any other exception passes its own getMessage(), which can be
        // null for exceptions built without a message.
        if (exception instanceof ServerNotAccessibleException)
            bundle.putString("ERROR_MESSAGE", "NO_INTERNET_ERROR_MESSAGE");
        else
            bundle.putString("ERROR_MESSAGE", exception.getMessage());
        receiver.send(3, bundle);
        service.releaseResources();
    }
}
