/*
 * Persists a fetched challenge list through ChallengeService2 and then answers the caller from the
 * local store instead of with the raw server array; errors are printed and forwarded unchanged.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeOverview;

class ActiveChallengesHandler implements TaskCallback<ChallengeOverview[]> {
    final ChallengeService2 repository;
    final TaskCallback callback;

    ActiveChallengesHandler(ChallengeService2 repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ChallengeOverview[] models) {
        repository.saveChallenges(models);
        // The reply is read back after saveChallenges, so the caller receives what
        // getActiveChallenges selects from storage, not necessarily every model that arrived.
        ChallengeOverview[] res = repository.localStore.getActiveChallenges();
        callback.onTaskComplete(res);
    }

    @Override
    public void onException(Exception ex) {
        ex.printStackTrace();
        callback.onException(ex);
    }
}
