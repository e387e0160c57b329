/*
 * Runs challenge requests that arrive as intents, with the integer INTENT_METHOD extra choosing
 * one of six handlers. Each handler tags a fresh result bundle with its own method number. It then
 * passes a callback holding this service, that bundle and the caller's ResultReceiver to a
 * ChallengeService2 repository. The repository is built on demand from a backend client and two
 * database helpers, and all of them are cached in fields. pendingRequests counts dispatched
 * requests. releaseResources lowers it and, once it reaches zero, drops the repository and client
 * and closes both databases, so the getters rebuild them on the next request.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.talvotra.flo.database.BaseDatabaseHelper;
import com.talvotra.flo.database.ChallengeLeaderboardDatabaseHelper;
import com.talvotra.flo.models.Challenge;

public class ChallengeService extends BaseService {

    private com.talvotra.flo.api.ChallengeService2 challengeRepository;
    private com.talvotra.flo.backend.ChallengeBackendHelper challengeClient;
    private com.talvotra.flo.database.ChallengeDatabaseHelper challengeDatabase;
    private com.talvotra.flo.database.ChallengeLeaderboardDatabaseHelper generalDatabase;

    /**
     * Raised for every incoming intent and taken back at once for unknown method numbers, so it
     * counts only requests that were handed to the repository.
     */
    private int pendingRequests;

    public ChallengeService() {
        super("ChallengeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");
        int method = intent.getIntExtra("INTENT_METHOD", 0);
        // Counted before dispatch; the default branch undoes it because no handler or callback is
        // created for an unknown method number.
        pendingRequests++;
        switch (method) {
            case 1:
                handleGetAllChallenges(resultReceiver, intent);
                break;
            case 2:
                handleGetAllActiveChallenges(resultReceiver, intent);
                break;
            case 3:
                handleUpdateChallenge(resultReceiver, intent);
                break;
            case 4:
                handleGetOverview(resultReceiver, intent);
                break;
            case 5:
                getActiveChallenges(resultReceiver, intent);
                break;
            case 6:
                handleGetFriends(resultReceiver, intent);
                break;
            default:
                pendingRequests--;
        }
    }

    private void handleGetAllChallenges(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 1);
        getRepository().getAllChallenges(new ChallengeItemsCallback(this,bundle,resultReceiver));
    }

    /**
     * Handles a request for the active challenges.
     */
    public void getActiveChallenges(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 5);
        getRepository().getActiveChallenges(new ActiveChallengesCallback(this, bundle, resultReceiver));
    }

    private void handleGetAllActiveChallenges(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 2);
        getRepository().getAllActiveChallenges(new ChallengeOverviewsCallback(this,bundle,resultReceiver));
    }

    private void handleUpdateChallenge(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 3);
        // A missing UPDATE_CHALLENGE_KEY extra yields null, which is passed to the repository
        // unchanged.
        Challenge challenge = intent.getParcelableExtra("UPDATE_CHALLENGE_KEY");
        getRepository().updateChallenge(challenge, new UpdateChallengeCallback(this, bundle,resultReceiver ));
    }

    private void handleGetOverview(ResultReceiver resultReceiver, Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 4);
        Challenge challenge = intent.getParcelableExtra("GET_CHALLENGE_OVERVIEW_KEY");
        getRepository().getChallengeOverview(challenge, new ChallengeOverviewCallback(this, bundle, resultReceiver));
    }

    private void handleGetFriends(ResultReceiver resultReceiver, Intent intent){
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_METHOD", 6);
        Challenge challenge = intent.getParcelableExtra("GET_CHALLENGE_FRIENDS_KEY");
        getRepository().getChallengeFriends(challenge, new ChallengeFriendsCallback(this, bundle, resultReceiver));
    }

    /**
     * Created once and reused while cached; it calls the client and database getters first, so a
     * rebuild after releaseResources also recreates or reopens its dependencies.
     */
    private com.talvotra.flo.api.ChallengeService2 getRepository(){
        if (challengeRepository == null){
            challengeRepository = new com.talvotra.flo.api.ChallengeService2(this, getChallengeClient(), getChallengeDatabase(), getGeneralDatabase());
        }
        return challengeRepository;
    }

    private com.talvotra.flo.backend.ChallengeBackendHelper getChallengeClient(){
        if (challengeClient == null){
            challengeClient = com.talvotra.flo.backend.BaseAzureBackendHelper.GetClient(com.talvotra.flo.backend.ChallengeBackendHelper.class, this);
        }
        return challengeClient;
    }

    private com.talvotra.flo.database.ChallengeDatabaseHelper getChallengeDatabase(){
        // Recreated not only when null but also when the cached helper reports it is closed.
        if (challengeDatabase == null || !challengeDatabase.isOpen()){
            challengeDatabase = com.talvotra.flo.database.BaseDatabaseHelper.GetHelper(com.talvotra.flo.database.ChallengeDatabaseHelper.class, this);
        }
        return challengeDatabase;
    }

    private ChallengeLeaderboardDatabaseHelper getGeneralDatabase(){
        if (generalDatabase == null || !generalDatabase.isOpen()){
            generalDatabase = BaseDatabaseHelper.GetHelper(ChallengeLeaderboardDatabaseHelper.class, this);
        }
        return generalDatabase;
    }

    /**
     * Example: with two requests outstanding, the first call brings the count to 1 and keeps
     * everything, and the second reaches 0 and tears down. Clamping to zero stops a surplus call
     * from leaving the count at -1. Without the clamp, a later pair of requests would count only 0
     * and 1, and the first release would tear down while the second was still pending.
     */
    final void releaseResources(){
        pendingRequests--;
        if (pendingRequests <= 0){
            pendingRequests = 0;
            //release repository
            challengeRepository = null;
            //release client
            challengeClient = null;
            //release databases
            if (challengeDatabase != null){
                // Each database is closed and its field cleared, so getChallengeDatabase and
                // getGeneralDatabase open new helpers on the next request.
                challengeDatabase.closeDatabase();
                challengeDatabase = null;
            }
            if (generalDatabase != null){
                generalDatabase.closeDatabase();
                generalDatabase = null;
            }
        }
    }
}
