/*
 * Forwards a fetched ChallengeFriend array straight to the wrapped callback with nothing saved on
 * the way, and forwards exceptions the same way.
 */
package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.ChallengeFriend;

class ChallengeFriendsHandler implements TaskCallback<ChallengeFriend[]> {
    final ChallengeService2 repository;
    final TaskCallback callback;

    ChallengeFriendsHandler(ChallengeService2 repository, TaskCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ChallengeFriend[] result) {
        callback.onTaskComplete(result);
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
