/*
 * Keeps one friend table that holds rows with no FloAccountId (null or 0) next to rows with a
 * positive FloAccountId. A bulk sync marks a scope of rows through markInActive, passes each
 * incoming friend through updateActive, then calls deleteInActive and logs the counts. A single
 * update tries update first and inserts when no row matched. Reads map each column by position
 * into FloFriend objects, which also serve as the Friend results.
 */
package com.talvotra.flo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvotra.flo.commonhelpers.EnumTypes;
import com.talvotra.flo.models.FloFriend;
import com.talvotra.flo.models.Friend;

import java.util.Date;
import java.util.Locale;

public class FriendTable extends BaseDatabaseHelper {
    public static final String TABLE_NAME = "FRIENDS";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String SERVER_ID_COLUMN_NAME = "ServerId";
    public static final String SOCIAL_ACCOUNT_ID_COLUMN_NAME = "SocialAccountId";
    public static final String ACCOUNT_TYPE_COLUMN_NAME = "AccountType";
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String FLO_ACCOUNT_ID_COLUMN_NAME = "FloAccountId";
    public static final String BEST_SCORE_COLUMN_NAME = "BestScore";
    public static final String ACTIVE_COLUMN_NAME = "IsActive";

    private final Context context;

    public FriendTable(Context context) {
        super(context, TABLE_NAME, ID_COLUMN_NAME, SERVER_ID_COLUMN_NAME, ID_COLUMN_NAME + " desc");
        this.context = context;
    }


    /**
     * Returns friends with no FloAccountId, ordered by Name. The FloFriend[] from readFriends is
     * returned as a Friend[].
     */
    public Friend[] GetFriends() {
        Cursor cursor = this.getData(0, null, String.format(Locale.US, "%s IS NULL or %s=0", FLO_ACCOUNT_ID_COLUMN_NAME, FLO_ACCOUNT_ID_COLUMN_NAME), null, NAME_COLUMN_NAME);
        return readFriends(cursor);
    }

    /**
     * Returns only rows with a positive FloAccountId, ordered by BestScore.
     */
    public FloFriend[] GetFLoFriends() {
        Cursor cursor = this.getData(0, null, String.format(Locale.US, "%s > 0", FLO_ACCOUNT_ID_COLUMN_NAME), null, BEST_SCORE_COLUMN_NAME);
        return readFriends(cursor);
    }

    private FloFriend[] readFriends(Cursor cursor) {
        FloFriend[] friends = new FloFriend[cursor.getCount()];
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                FloFriend friend = readFriend(cursor);
                friends[i] = friend;
                cursor.moveToNext();
            }
        }
        cursor.close();
        return friends;
    }

    /**
     * Reads columns by position in this order: _id, ServerId, SocialAccountId, AccountType, Name,
     * last invite time, photo url, FloAccountId, BestScore, average score, max minutes, max speed,
     * best segment score, total trips, car image url. The col counter must stay in step with that
     * layout.
     */
    private FloFriend readFriend(Cursor cursor) {
        int col = 0;
        FloFriend friend = new FloFriend();
        friend.setLocalId(cursor.getInt(col++));
        friend.setServerId(cursor.getLong(col++));
        friend.setSocialAccountId(cursor.getString(col++));
        friend.setAccountType(cursor.getInt(col++));
        friend.setName(cursor.getString(col++));
        long lastInviteDate = cursor.getLong(col++);
        // A stored 0 means no invite date, and the date is left unset.
        if (lastInviteDate > 0) {
            friend.setLastInviteDate(new Date(lastInviteDate));
        }
        friend.setPhotourl(cursor.getString(col++));
        friend.setServerId(cursor.getLong(1));
        friend.setFloAccountId(cursor.getLong(col++));
        friend.setBestScore(cursor.getInt(col++));
        friend.setAverageScore(cursor.getInt(col++));
        friend.setMaxMinutes(cursor.getLong(col++));
        friend.setMaxSpeed(cursor.getInt(col++));
        friend.setBestSegmentScore(cursor.getFloat(col++));
        friend.setTotalTrips(cursor.getInt(col++));
        friend.setCarImageURL(cursor.getString(col++));
        return friend;
    }

    /**
     * Limits the sync to one provider's rows, so friends of other account types are outside the
     * mark and delete scope. The provider value is written into the SQL as a number.
     */
    public void SyncFriends(Friend[] friends, EnumTypes.LoginProvider accountType) {
        String whereClause = String.format(Locale.US, "%s = %d", ACCOUNT_TYPE_COLUMN_NAME, accountType.getValue());
        syncFriendsWithFilter(friends, whereClause);
    }

    /**
     * Passes no filter, so markInActive is not limited to any account type, and FloFriend rows
     * fall in scope too.
     */
    public void SyncFriends(Friend[] friends) {
        syncFriendsWithFilter(friends, "");
    }


    /**
     * Order matters: markInActive over the scope first, then updateActive for each incoming friend
     * keyed on AccountType plus SocialAccountId, then deleteInActive once. An empty array still
     * runs both the mark and the delete.
     */
    private void syncFriendsWithFilter(Friend[] friends, String whereClause) {
        int markedCount = this.markInActive(0, whereClause, null);
        Log.d("FriendDatabaseHelper", String.format(Locale.US, "Inactive items marked: %d", markedCount));

        for (Friend friend : friends) {
            String upsertWhere = String.format(Locale.US, "%s = %d and %s = ? ",
                    ACCOUNT_TYPE_COLUMN_NAME, friend.getAccountType(),
                    SOCIAL_ACCOUNT_ID_COLUMN_NAME);
            String[] upsertArgs = new String[]{String.valueOf(friend.getSocialAccountId())};
            // markedCount is overwritten on each pass. The log after the loop therefore shows only
            // the last updateActive result, or the markInActive count when friends is empty.
            markedCount = this.updateActive(0, friend.getContentValues(), upsertWhere, upsertArgs);
        }
        Log.d("FriendDatabaseHelper", String.format(Locale.US, "Active items count: %d", markedCount));

        int deleteCount = this.deleteInActive();
        Log.d("FriendDatabaseHelper", String.format(Locale.US, "Inactive items deleted: %d", deleteCount));
    }

    /**
     * Runs the same mark, update and delete sequence, limited to rows with a positive
     * FloAccountId. Each incoming friend is matched on FloAccountId alone, written into the SQL,
     * with no bound arguments.
     */
    public void SyncFriends(FloFriend[] friends) {
        String whereClause = String.format(Locale.US, "%s > 0", FLO_ACCOUNT_ID_COLUMN_NAME);
        int markedCount = this.markInActive(0, whereClause, null);
        Log.d("FriendDatabaseHelper", String.format(Locale.US, " flo friends Inactive items marked: %d", markedCount));

        for (FloFriend friend : friends) {
            String upsertWhere = String.format(Locale.US, "%s = %d",
                    FLO_ACCOUNT_ID_COLUMN_NAME, friend.getFloAccountId());
            markedCount = this.updateActive(0, friend.getContentValues(), upsertWhere, null);
        }
        Log.d("FriendDatabaseHelper", String.format(Locale.US, "flo friends Active items count: %d", markedCount));

        int deleteCount = this.deleteInActive();
        Log.d("FriendDatabaseHelper", String.format(Locale.US, "flo friends Inactive items deleted: %d", deleteCount));
    }

    /**
     * Matches on AccountType and SocialAccountId and inserts when update reports zero rows. Only
     * the insert path sets the local id, narrowed from the long row id to an int. IsActive is set
     * true on both paths.
     */
    public Friend UpdateFriend(Friend friend) {

        ContentValues values = friend.getContentValues();
        values.put(ACTIVE_COLUMN_NAME, true);

        String upsertWhere = String.format(Locale.US, "%s = %d and %s = ? ",
                ACCOUNT_TYPE_COLUMN_NAME, friend.getAccountType(),
                SOCIAL_ACCOUNT_ID_COLUMN_NAME);
        String[] upsertArgs = new String[]{String.valueOf(friend.getSocialAccountId())};
        if (this.update(0, values, upsertWhere, upsertArgs) == 0) {
            long id = this.insert(values);
            friend.setLocalId(Long.valueOf(id).intValue());
        }
        return friend;
    }

    public void UpdateFriends(Friend[] friends) {

        for (Friend friend: friends) {
            UpdateFriend(friend);
        }
    }

    /**
     * Keeps only the other provider's rows. Passing Facebook deletes each row whose AccountType is
     * not Google's value, which includes rows of any third type, and passing Google does the
     * reverse. Any other provider leaves anotherType at 0, skips the delete and returns 0.
     */
    public int DeleteFriendsForSocialAccountType(int socialAccountType){
        int anotherType  = 0;
        if(socialAccountType == EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue()){
            anotherType = EnumTypes.LoginProvider.TYPE_GOOGLE.getValue();
        }else if(socialAccountType == EnumTypes.LoginProvider.TYPE_GOOGLE.getValue()){
            anotherType = EnumTypes.LoginProvider.TYPE_FACEBOOK.getValue();
        }

        int result  = 0;
        if(anotherType != 0) {
            result = this.delete(
                    0,
                    String.format(Locale.US, "%s NOT IN (%d)", ACCOUNT_TYPE_COLUMN_NAME, anotherType),
                    null);
        }

        return result;
    }
}
