/*
 * Delivers fetched challenges to the challenges screen, showing them and storing them as the full
 * set before the progress bar is hidden.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengesCallback implements TaskCallback<ChallengeOverview[]> {

    final ChallengesActivity activity;

    ChallengesCallback(ChallengesActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(ChallengeOverview[] result) {

        activity.showChallenges(result);
        activity.setAllChallenges(result);
        activity.hideProgressBar();

    }

    @Override
    public void onException(Exception ex) {
        // ex is dereferenced without a null check, so the task must pass a non-null exception.
        ex.printStackTrace();
        activity.hideProgressBar();
    }
}
