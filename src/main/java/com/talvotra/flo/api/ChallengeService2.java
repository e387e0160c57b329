/*
 * Forwards each challenge request to ChallengeBackendHelper and wraps the caller's callback in a
 * handler that is also given this service. The two package-private save methods write server
 * results to the challenge store and the leaderboard store. Every public method returns at once.
 * The result or error comes later, from a task on the backend's shared executor that invokes the
 * handler.
 */
package com.talvotra.flo.api;

import android.content.Context;

import com.talvotra.flo.backend.ChallengeBackendHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.ChallengeDatabaseHelper;
import com.talvotra.flo.database.ChallengeLeaderboardDatabaseHelper;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeFriend;
import com.talvotra.flo.models.ChallengeOverview;

/**
 * Challenge repository: asks the challenge backend and keeps the challenges and their leaderboards
 * in the local stores through the handlers. Offline, the backend answers with
 * ServerNotAccessibleException.
 */
public class ChallengeService2 {

    /**
     * Context and localStore are package-private, so classes in this package can reach them
     * through the service.
     */
    final Context context;
    private final ChallengeBackendHelper api;
    final ChallengeDatabaseHelper localStore;
    private final ChallengeLeaderboardDatabaseHelper leaderboardStore;

    public ChallengeService2(Context context, ChallengeBackendHelper api, ChallengeDatabaseHelper localStore,
                             ChallengeLeaderboardDatabaseHelper leaderboardStore) {
        this.context = context;
        this.api = api;
        this.localStore = localStore;
        this.leaderboardStore = leaderboardStore;
    }

    public void getAllChallenges(TaskCallback<ChallengeOverview[]> callback) {
        // Same handler type as getAllActiveChallenges, so both answer with the server's array as
        // it is.
        api.getAllChallenges(new ChallengeOverviewsHandler(this, callback));
    }

    /**
     * Answers with the active challenges read back from the local store after the save.
     */
    public void getActiveChallenges(TaskCallback<ChallengeOverview[]> callback) {
        api.getActiveChallenges(new ActiveChallengesHandler(this, callback));
    }

    /**
     * Answers with the active challenges as the server sends them.
     */
    public void getAllActiveChallenges(TaskCallback<ChallengeOverview[]> callback) {
        api.getActiveChallenges(new ChallengeOverviewsHandler(this, callback));
    }

    public void updateChallenge(Challenge challenge, TaskCallback<ChallengeOverview> callback) {
        api.updateChallenge(challenge, new ChallengeOverviewHandler(this, callback));
    }

    public void getChallengeOverview(Challenge challenge, TaskCallback<ChallengeOverview> callback) {
        // Unlike the other handlers, this one also gets the challenge. The backend uses the
        // challenge's API name as the endpoint.
        api.getChallengeOverview(challenge, new ChallengeLeaderboardHandler(this, challenge, callback));
    }

    public void getChallengeFriends(Challenge challenge, TaskCallback<ChallengeFriend[]> callback) {
        api.getChallengeFriends(challenge, new ChallengeFriendsHandler(this, callback));
    }

    void saveChallenges(ChallengeOverview[] challenges) {
        // The whole array goes to the challenge store in one call.
        localStore.updateChallenges(challenges);
    }

    void saveChallengeOverview(ChallengeOverview overview) {
        // The challenge row is updated first. Then the leaderboard is synced from the same
        // overview.
        localStore.updateChallengeOverview(overview);
        leaderboardStore.syncLeaderboard(overview);
    }
}
