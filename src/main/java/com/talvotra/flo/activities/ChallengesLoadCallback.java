/*
 * Stores fetched challenges as the screen's active challenges without touching the shown list or
 * the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengesLoadCallback implements TaskCallback<ChallengeOverview[]> {

    final ChallengesActivity activity;

    ChallengesLoadCallback(ChallengesActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(ChallengeOverview[] result) {

        activity.setActiveChallenges(result);

    }

    @Override
    public void onException(Exception ex) {
        // Failure only prints the stack trace, so the active set keeps its previous value.
        ex.printStackTrace();
    }
}
