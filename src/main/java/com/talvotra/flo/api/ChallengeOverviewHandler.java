/*
 * Saves a single fetched challenge overview through ChallengeService2 exactly as received and then
 * passes the same object to the caller. Unlike the leaderboard handler, it stamps no ids or score
 * types first, and it forwards errors unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeOverviewHandler implements TaskCallback<ChallengeOverview> {
    final ChallengeService2 repository;
    final TaskCallback callback;


    ChallengeOverviewHandler(ChallengeService2 repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ChallengeOverview result) {
        repository.saveChallengeOverview(result);
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }


}
