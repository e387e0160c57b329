/*
 * Supplies challenge data from two sources: the local database, read synchronously, and
 * ChallengeService, started in the background. The list methods return what is stored locally
 * right away and also start the service, whose reply later reaches the callback through a receiver
 * class. The single-challenge methods only start the service and return null, so their data
 * arrives only through the callback. Each request gets its own result receiver, so calls share no
 * state.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.ChallengeDatabaseHelper;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeFriend;
import com.talvotra.flo.models.ChallengeOverview;
import com.talvotra.flo.services.ChallengeService;

public class ChallengeServiceHelper {

    private static ChallengeServiceHelper instance;

    private ChallengeServiceHelper() {

    }

    public static ChallengeServiceHelper getInstance(){
        if(instance == null)
            instance = new ChallengeServiceHelper();

        return instance;
    }

    // Returns the locally stored challenges and requests fresh ones from the service
    public ChallengeOverview[] getAllChallenges(Context context, TaskCallback<ChallengeOverview[]> challengesCallback) {
        // The database is read and closed before the service is started. The returned array is
        // therefore the stored state at call time, and the callback later carries the service's
        // answer, so a caller that shows both gets two deliveries.
        ChallengeOverview[] challenges = null;

        ChallengeDatabaseHelper challengeDatabaseHelper = new ChallengeDatabaseHelper(context);
        challenges= challengeDatabaseHelper.getAllChallenges();
        challengeDatabaseHelper.closeDatabase();

        final Intent intent = new Intent(context, ChallengeService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new ChallengeItemsReceiver(this, challengesCallback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        // Code 1 selects the full challenge list in the service. ChallengeItemsReceiver forwards
        // the reply to challengesCallback.
        intent.putExtra("INTENT_METHOD", 1);
        context.startService(intent);

        return challenges;
    }

    /**
     * Follows the same two-step pattern as getAllChallenges, but reads only active challenges. It
     * asks the service for method code 5, whose reply ActiveChallengesReceiver handles.
     */
    public ChallengeOverview[] getActiveChallenges(Context context, TaskCallback<ChallengeOverview[]> activeChallengesCallback) {
        ChallengeOverview[] activeChallenges = null;

        ChallengeDatabaseHelper challengeDatabaseHelper = new ChallengeDatabaseHelper(context);
        activeChallenges = challengeDatabaseHelper.getActiveChallenges();
        challengeDatabaseHelper.closeDatabase();

        final Intent intent = new Intent(context, ChallengeService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new ActiveChallengesReceiver(this, activeChallengesCallback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 5);
        context.startService(intent);

        return activeChallenges;
    }

    /**
     * Sends the challenge under UPDATE_CHALLENGE_KEY with method code 3. Nothing is read locally,
     * and UpdateChallengeReceiver delivers a ChallengeOverview to the callback.
     */
    public void updateChallenge(Context context, Challenge challenge, TaskCallback<ChallengeOverview> updateChallengeCallback) {
        final Intent intent = new Intent(context, ChallengeService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new UpdateChallengeReceiver(this, updateChallengeCallback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 3);
        intent.putExtra("UPDATE_CHALLENGE_KEY", challenge);
        context.startService(intent);
    }

    /**
     * Uses method code 4 with the challenge under GET_CHALLENGE_OVERVIEW_KEY. The overview is
     * delivered only through the callback.
     */
    public ChallengeOverview getChallengeOverview(Context context, Challenge challenge, final TaskCallback<ChallengeOverview> challengeOverviewCallback){
        final Intent intent = new Intent(context, ChallengeService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new ChallengeOverviewReceiver(this, challengeOverviewCallback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 4);
        intent.putExtra("GET_CHALLENGE_OVERVIEW_KEY", challenge);
        context.startService(intent);

        return null;
    }

    /**
     * Uses method code 6 with the challenge under GET_CHALLENGE_FRIENDS_KEY.
     * ChallengeFriendsReceiver hands the friends array to the callback, and the null return
     * carries no data.
     */
    public ChallengeFriend[] getChallengeFriends(Context context, Challenge challenge, final TaskCallback<ChallengeFriend[]> challengeFriendsCallback) {
        final Intent intent = new Intent(context, ChallengeService.class);
        final CustomResultReceiver customResultReceiver = new CustomResultReceiver(new Handler());
        customResultReceiver.setReceiver(new ChallengeFriendsReceiver(this, challengeFriendsCallback));

        intent.putExtra("RESULT_RECEIVER", customResultReceiver);
        intent.putExtra("INTENT_METHOD", 6);
        intent.putExtra("GET_CHALLENGE_FRIENDS_KEY", challenge);
        context.startService(intent);

        return null;
    }
}
