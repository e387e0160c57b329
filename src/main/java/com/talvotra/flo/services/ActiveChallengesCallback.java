/*
 * Reports the outcome of an asynchronous challenge lookup to a ResultReceiver, writing into the
 * bundle supplied at construction, so any entries the caller already put in it travel with the
 * reply.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

/**
 * Delivers active challenges under "ACTIVE_CHALLENGES_KEY" with code 2. Resources are released
 * after either send.
 */
class ActiveChallengesCallback implements TaskCallback<ChallengeOverview[]> {
        final ChallengeService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        ActiveChallengesCallback(ChallengeService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(ChallengeOverview[] result) {
            bundle.putParcelableArray("ACTIVE_CHALLENGES_KEY", result);
            receiver.send(2, bundle);
            service.releaseResources();
        }

        @Override
        public void onException(Exception exception) {
            // Failure carries no exception detail, only BOOLEAN_RESULT set to false under code 3;
            // the receiver must be non-null because neither path checks it.
            bundle.putBoolean("BOOLEAN_RESULT", false);
            receiver.send(3, bundle);
            service.releaseResources();
        }
    }
