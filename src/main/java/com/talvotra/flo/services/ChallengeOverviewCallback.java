/*
 * Sends the outcome of a task that yields a single ChallengeOverview to a ResultReceiver. Success
 * stores the overview as a parcelable with a true flag and sends code 2. Failure sets the flag to
 * false and sends code 3. The service releases its resources after either send.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewCallback implements TaskCallback<ChallengeOverview> {

    private final ChallengeService service;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    ChallengeOverviewCallback(ChallengeService service, Bundle bundle, ResultReceiver receiver) {
        this.service = service;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(ChallengeOverview result) {
        // The bundle passed in is filled in place, so any extras the caller already put in it
        // travel with the reply.
        bundle.putParcelable("GET_CHALLENGE_OVERVIEW_KEY", result);
        bundle.putBoolean("BOOLEAN_RESULT", true);
        receiver.send(2, bundle);
        service.releaseResources();
    }

    @Override
    public void onException(Exception exception) {
        bundle.putBoolean("BOOLEAN_RESULT", false);
        receiver.send(3, bundle);
        service.releaseResources();
    }
}
