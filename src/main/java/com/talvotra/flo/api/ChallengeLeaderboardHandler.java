/*
 * Prepares a fetched challenge overview for storage. Every leader in its aggregate, average and
 * best-score boards is stamped with the owning challenge's server id and the score type of its
 * board, and the overview itself gets that id. Only then is it saved through ChallengeService2 and
 * handed to the caller. The Challenge given at construction supplies the id, so each handler
 * serves one request.
 */
package com.talvotra.flo.api;

import android.util.Log;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Challenge;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;

class ChallengeLeaderboardHandler implements TaskCallback<ChallengeOverview> {
    final ChallengeService2 repository;
    final TaskCallback callback;
    final Challenge challenge;

    ChallengeLeaderboardHandler(ChallengeService2 repository, Challenge challenge, TaskCallback callback) {
        this.repository = repository;
        this.challenge = challenge;
        this.callback = callback;
    }

    @Override
    public void onTaskComplete(ChallengeOverview overview) {
        // A null board array makes the for-each throw NullPointerException, which lands in the
        // catch below. An exception thrown by the caller's own onTaskComplete is also caught and
        // reported to its onException.
        try {
            ChallengeLeader[] leaders;
            leaders = overview.getAggregateLeaderBoard();
            for (ChallengeLeader l : leaders) {
                // Each leader of this board is overwritten with this challenge's server id and the
                // aggregate score type, whatever it held before.
                l.setChallengeID(challenge.getServerId());
                l.setScoreType(EnumTypes.ScoreType.TYPE_AGGREGATE_SCORE.getValue());
            }
            overview.setAggregateLeaderBoard(leaders);

            leaders = overview.getAverageScoreLeaderBoard();
            for (ChallengeLeader l : leaders) {
                l.setChallengeID(challenge.getServerId());
                l.setScoreType(EnumTypes.ScoreType.TYPE_AVERAGE_SCORE.getValue());
            }
            overview.setAverageScoreLeaderBoard(leaders);

            leaders = overview.getBestScoreLeaderBoard();
            Log.d("USER", "BestScoreLeader:" + leaders.length);
            for (ChallengeLeader l : leaders) {
                l.setChallengeID(challenge.getServerId());
                l.setScoreType(EnumTypes.ScoreType.TYPE_BEST_SCORE.getValue());
                Log.d("USER", "ChallengeId:" + l.getChallengeID());
            }
            overview.setBestScoreLeaderBoard(leaders);
            overview.setChallengeId(challenge.getServerId());

            repository.saveChallengeOverview(overview);
            callback.onTaskComplete(overview);
        } catch (Exception ex) {
            callback.onException(ex);
        }
    }

    @Override
    public void onException(Exception ex) {
        callback.onException(ex);
    }
}
