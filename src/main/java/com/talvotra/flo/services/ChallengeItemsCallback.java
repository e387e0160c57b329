/*
 * Sends a ChallengeOverview array from a challenge task to a ResultReceiver under CHALLENGE_ITEMS
 * with code 2, or an error message with code 3, then calls releaseResources on the
 * ChallengeService in both cases.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeItemsCallback implements TaskCallback<ChallengeOverview[]> {
        final ChallengeService service;
        final Bundle bundle;
        final ResultReceiver receiver;

        ChallengeItemsCallback(ChallengeService service, Bundle bundle, ResultReceiver receiver) {
            this.service = service;
            this.bundle = bundle;
            this.receiver = receiver;
        }

        @Override
        public void onTaskComplete(ChallengeOverview[] result) {
            bundle.putParcelableArray("CHALLENGE_ITEMS", result);
            receiver.send(2, bundle);
            service.releaseResources();
        }

        @Override
        public void onException(Exception exception) {
            // Only the top-level message is sent, not a cause's, and it may be null; the receiver
            // must be non-null.
            bundle.putString("ERROR_MESSAGE", exception.getMessage());
            receiver.send(3, bundle);
            service.releaseResources();
        }
    }
