/*
 * Sends the outcome of a task that yields ChallengeOverview arrays to a ResultReceiver. Success
 * puts the array under ACTIVE_CHALLENGES_KEY with a true flag and sends code 2. Failure sets the
 * flag to false and sends code 3. The service then releases its resources in both cases.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewsCallback implements TaskCallback<ChallengeOverview[]> {

    private final ChallengeService service;
    private final Bundle bundle;
    private final ResultReceiver receiver;

    ChallengeOverviewsCallback(ChallengeService service, Bundle bundle,ResultReceiver receiver) {
        this.service = service;
        this.bundle = bundle;
        this.receiver = receiver;
    }

    @Override
    public void onTaskComplete(ChallengeOverview[] result) {
        bundle.putParcelableArray("ACTIVE_CHALLENGES_KEY", result);
        bundle.putBoolean("BOOLEAN_RESULT", true);
        // Code 2 with a true flag marks success here, matching the other challenge callbacks, so
        // receivers can treat them alike.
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
