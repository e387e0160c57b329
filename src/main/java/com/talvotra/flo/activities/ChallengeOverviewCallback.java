/*
 * Handles the first load of a challenge overview: success titles the action bar with the challenge
 * name and shows the overview, and failure only hides the progress bar.
 */
package com.talvotra.flo.activities;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewCallback implements TaskCallback<ChallengeOverview> {

    final ChallengeOverviewActivity activity;

    ChallengeOverviewCallback(ChallengeOverviewActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onTaskComplete(ChallengeOverview result) {

        // With no action bar the title is skipped, but the overview is still shown.
        if (activity.actionBar!=null) {
            activity.actionBar.setTitle(result.getName());
        }

        activity.showOverview(result);

    }

    @Override
    public void onException(Exception ex) {
        activity.hideProgressBar();
    }
}
