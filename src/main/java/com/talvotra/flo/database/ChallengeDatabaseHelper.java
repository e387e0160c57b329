/*
 * Stores challenge overviews in the Challenges table, keyed locally by id and matched to the
 * server through ChallengeId. updateChallenges syncs a full server list by marking every row
 * inactive, re-activating or inserting each incoming challenge by its ChallengeId, then deleting
 * whatever stayed inactive. Readers map rows to ChallengeOverview by column position, and
 * getActiveChallenges attaches the current user's leaderboard entry from
 * ChallengeLeaderboardDatabaseHelper to each overview.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.models.ChallengeLeader;
import com.talvotra.flo.models.ChallengeOverview;

import java.util.Date;
import java.util.Locale;

public class ChallengeDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Kept so a leaderboard helper can be built from the same context.
     */
    private Context context;

    public ChallengeDatabaseHelper(Context context){
        super(context, "Challenges", "id", "ChallengeId", "id");
        this.context = context;
    }

    public ChallengeOverview[] getAllChallenges(){

        // Only rows left active by the last sync, in ascending id order.
        Cursor cursor = getData(0,null, String.format(Locale.US, "%s = 1","IsActive"),
                                            null,"id");
        return toOverviewArray(cursor);
    }

    public ChallengeOverview[] getActiveChallenges(){

        // Reads every row, with no IsActive or participation filter.
        ChallengeOverview[] participatedChallenges = getParticipatedChallenges();

        ChallengeLeaderboardDatabaseHelper lbHelper = new ChallengeLeaderboardDatabaseHelper(context);
        if(participatedChallenges != null && participatedChallenges.length != 0){
            for(int j = 0; j < participatedChallenges.length; j++) {
                ChallengeLeader leader;
                // One leaderboard query per challenge; when the user has no active entry the
                // result is null and that null is still wrapped in the one-element array.
                leader = lbHelper.getMyLeaderboardPosition(participatedChallenges[j].getChallengeId());
                ChallengeLeader[] arr = {leader};
                participatedChallenges[j].setAggregateLeaderBoard(arr);

            }
        }

        return participatedChallenges;
    }

    public void updateChallenges(ChallengeOverview[] challengeOverviews){

        // With id 0 and an empty selection, every stored challenge is marked inactive first.
        int rowsUpdated = markInActive(0, "", null);
        Log.d("ChallengeDatabaseHelper", String.format(Locale.US, "Inactive items marked: %d", rowsUpdated));

        for(ChallengeOverview cOverview : challengeOverviews){
            String whereClause = String.format("%s = ?", "ChallengeId");
            // Because id is 0 the ChallengeId selection is used as is; a challenge not yet stored
            // is inserted, active, by updateActive.
            updateActive(0, cOverview.getContentValues(), whereClause, new String[]{String.valueOf(cOverview.getServerId())});
        }

        // Challenges missing from the incoming list are still inactive and are removed here.
        rowsUpdated = deleteInActive();
        Log.d("ChallengeDatabaseHelper", String.format(Locale.US, "Inactive items deleted: %d", rowsUpdated));
    }

    public void updateChallengeOverview(ChallengeOverview updatedOverview){
        String whereClause = String.format("%s = ?", "ChallengeId");
        // Upserts one challenge without the mark-and-sweep, leaving other rows untouched.
        updateActive(0, updatedOverview.getContentValues(), whereClause, new String[]{String.valueOf(updatedOverview.getServerId())});
    }

    public ChallengeOverview getChallengeOverview(String id){

        // Returns null for an unknown or inactive challenge.
        Cursor cursor = getData(0,null,String.format(Locale.US, "%s = ? and %s = 1","ChallengeId", "IsActive"), new String[]{String.valueOf(id)},"id");

        ChallengeOverview challengeOverview = null;

        if (cursor.moveToFirst())
            challengeOverview = toOverview(cursor);

        cursor.close();

        return challengeOverview;
    }

    /**
     * Column 0, the local id, is skipped and positions 1 to 19 must match the table's column
     * order; flags become booleans by testing non-zero and longs are read as epoch milliseconds
     * for each Date.
     */
    private ChallengeOverview toOverview(Cursor cursor){
        ChallengeOverview challengeOverview = new ChallengeOverview();

        challengeOverview.setName(cursor.getString(1));
        challengeOverview.setDescription(cursor.getString(2));
        challengeOverview.setImageURL(cursor.getString(3));
        challengeOverview.setThumbnailURL(cursor.getString(4));
        challengeOverview.setTotalParticipants(cursor.getInt(5));
        challengeOverview.setIsParticipant(cursor.getInt(6) != 0);
        challengeOverview.setParticipationId(cursor.getString(7));
        challengeOverview.setServerId(cursor.getString(8));
        challengeOverview.setApiName(cursor.getString(9));
        challengeOverview.setCreatedOn(new Date(cursor.getLong(10)));
        challengeOverview.setLastModified(new Date(cursor.getLong(11)));
        challengeOverview.setBestScore(cursor.getInt(12));
        challengeOverview.setBestAverage(cursor.getInt(13));
        challengeOverview.setYourBestScore(cursor.getInt(14));
        challengeOverview.setYourAverageScore(cursor.getInt(15));
        challengeOverview.setRank(cursor.getInt(16));
        challengeOverview.setPreviousRank(cursor.getInt(17));

        // the server id column doubles as the challenge id
        challengeOverview.setChallengeId(cursor.getString(8));
        challengeOverview.setExpiryDate(new Date(cursor.getLong(18)));
        challengeOverview.setStartDate(new Date(cursor.getLong(19)));

        return challengeOverview;
    }

    private ChallengeOverview[] toOverviewArray(Cursor cursor){
        // Sized to the row count and filled with one cursor step per slot; the cursor is closed
        // here, so callers must not reuse it.
        ChallengeOverview[] overviewArray = new ChallengeOverview[cursor.getCount()];

        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount();i++) {
                overviewArray[i] = toOverview(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return overviewArray;
    }

    public ChallengeOverview[] getParticipatedChallenges(){

        // A null selection returns all rows, inactive ones included, ordered by id.
        Cursor cursor = getData(0,null, null, null, "id");
        return toParticipatedOverviews(cursor);
    }

    private ChallengeOverview[] toParticipatedOverviews(Cursor cursor){
        ChallengeOverview[] overviewArray = new ChallengeOverview[cursor.getCount()];

        if(cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount();i++) {
                overviewArray[i] = toOverview(cursor);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return overviewArray;
    }

}
