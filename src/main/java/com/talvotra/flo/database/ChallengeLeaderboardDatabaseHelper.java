/*
 * Keeps leaderboard rows in the ChallengeLeaderBoard table, each tagged with a challenge id and a
 * numeric score type. syncLeaderboard replaces one challenge's rows wholesale: it deletes them,
 * then inserts the aggregate, average and best-score leaderboards taken from a ChallengeOverview.
 * Readers map rows to ChallengeLeader by column position, either for the current user's own entry
 * or grouped by score type for a whole challenge.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.EnumTypes.ScoreType;
import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChallengeLeaderboardDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Needed to look up the current user through AppPreferences.
     */
    private final Context context;

    public ChallengeLeaderboardDatabaseHelper(Context context) {
        // UserID serves as the server id column; the default order is descending local id, though
        // the readers here pass an explicit ascending "id".
        super(context, "ChallengeLeaderBoard", "id", "UserID", "id" + " desc");
        this.context = context;
    }

    public void syncLeaderboard(ChallengeOverview challengeOverview){

        String whereClause = String.format(Locale.US, "%s = ?", "ChallengeID");
        // Deleting first means leaders no longer in the server data do not linger next to the
        // fresh rows.
        int rowsDeleted = delete(0, whereClause, new String[]{String.valueOf(challengeOverview.getChallengeId())});
        Log.d("ChallengeLeaderboardDatabaseHelper", String.format(Locale.US, "Items deleted: %d", rowsDeleted));

        String challengeId = challengeOverview.getChallengeId();

        // Each leaderboard array must be non-null, since insertLeaders iterates it directly.
        insertLeaders(challengeOverview.getAggregateLeaderBoard(), challengeId, ScoreType.TYPE_AGGREGATE_SCORE);

        insertLeaders(challengeOverview.getAverageScoreLeaderBoard(), challengeId, ScoreType.TYPE_AVERAGE_SCORE);

        insertLeaders(challengeOverview.getBestScoreLeaderBoard(), challengeId, ScoreType.TYPE_BEST_SCORE);

    }

    private void insertLeaders(ChallengeLeader[] leaderArray, String challengeId, ScoreType scoreType) {
        // Mutates each leader so its content values carry the challenge id and score type number;
        // insert throws SQLException if the row is ignored on conflict.
        for (ChallengeLeader leader : leaderArray) {
            leader.setChallengeID(challengeId);
            leader.setScoreType(scoreType.getValue());
            // Holds the new row id rather than a count.
            long rowsInserted = insert(leader.getContentValues());

            Log.d("ChallengeLeaderboardDatabaseHelper", String.format(Locale.US, "Items rows inserted: %d", rowsInserted));
        }
    }

    public ChallengeLeader getMyLeaderboardPosition(String challengeId) {

        // The current user's id is bound as text against UserID.
        long myId = AppPreferences.getInstance(context).GetCurrentUser().getId();

        // Only active rows match; if the user has rows under several score types, the one with the
        // lowest id comes first and is returned.
        String selectionClause = String.format(Locale.US, "%s = ? and %s = ? and %s = 1", "UserID", "ChallengeID", "IsActive");
        String[] selectionArgs = new String[]{String.valueOf(myId), String.valueOf(challengeId)};

        ChallengeLeader myLeader = null;

        Cursor cursor = getData(0, null, selectionClause, selectionArgs, "id");

        // Null when the user has no active row for this challenge.
        if(cursor.moveToFirst())
            myLeader = readLeader(cursor);

        cursor.close();
        return myLeader;

    }

    /**
     * Never returns null, as an empty cursor yields an empty array; the cursor is closed here.
     */
    private ChallengeLeader[] readLeaders(Cursor leadersCursor){
        ChallengeLeader[] leaders = new ChallengeLeader[leadersCursor.getCount()];

        if(leadersCursor.moveToFirst()){
            for(int i = 0; i < leadersCursor.getCount(); i++){
                leaders[i] = readLeader(leadersCursor);
                leadersCursor.moveToNext();
            }
        }

        leadersCursor.close();
        return leaders;
    }

    /**
     * Positions 0 to 10 must match the table's column order; column 7 holds the score type number
     * written by insertLeaders.
     */
    private ChallengeLeader readLeader(Cursor leaderCursor){
        ChallengeLeader leader = new ChallengeLeader();

        leader.setLocalID(leaderCursor.getInt(0));
        leader.setChallengeID(leaderCursor.getString(1));
        leader.setRank(leaderCursor.getInt(2));
        leader.setUserId(leaderCursor.getString(3));
        leader.setGender(leaderCursor.getInt(4));
        leader.setName(leaderCursor.getString(5));
        leader.setScore(leaderCursor.getInt(6));
        leader.setScoreType(leaderCursor.getInt(7));
        leader.setImageURL(leaderCursor.getString(8));
        leader.setTotalTrips(leaderCursor.getInt(9));
        leader.setTotalParticipants(leaderCursor.getInt(10));

        return leader;
    }

    public Map<ScoreType, List<ChallengeLeader>> getChallengeLeaders(String challengeId){

        // A null or blank id returns null rather than an empty map.
        if(challengeId == null || challengeId.trim().isEmpty())
            return null;

        Cursor allChallengeLeaders = getData(0, null, String.format(Locale.US, "%s = ?", "ChallengeID"), new String[]{challengeId}, "id");

        ChallengeLeader[] leaders = readLeaders(allChallengeLeaders);

        // A challenge with no stored rows also yields null.
        if(leaders == null || leaders.length <= 0)
            return null;

        Map<ScoreType, List<ChallengeLeader>> leadersMap = new HashMap<>();

        List<ChallengeLeader> bestScoreLeaders = new ArrayList<>();
        List<ChallengeLeader> averageScoreLeaders = new ArrayList<>();
        List<ChallengeLeader> aggregateScoreLeaders = new ArrayList<>();

        // Rows are sorted into lists by their stored score type number; a value matching none of
        // the three types is dropped.
        for(ChallengeLeader leader : leaders){
            if(leader.getScoreType() == ScoreType.TYPE_BEST_SCORE.getValue())
                bestScoreLeaders.add(leader);
            else if(leader.getScoreType() == ScoreType.TYPE_AVERAGE_SCORE.getValue())
                averageScoreLeaders.add(leader);
            else if(leader.getScoreType() == ScoreType.TYPE_AGGREGATE_SCORE.getValue())
                aggregateScoreLeaders.add(leader);
        }

        // All three keys are always present, so a challenge with only best-score rows still maps
        // average and aggregate to empty lists.
        leadersMap.put(ScoreType.TYPE_BEST_SCORE, bestScoreLeaders);
        leadersMap.put(ScoreType.TYPE_AVERAGE_SCORE, averageScoreLeaders);
        leadersMap.put(ScoreType.TYPE_AGGREGATE_SCORE, aggregateScoreLeaders);

        return leadersMap;
    }

}
