/*
 * Coordinates friend data between a local friends table, a remote friends backend and the Facebook
 * and Google Plus helpers. Local reads answer at once, while remote results arrive through small
 * callback classes in this package that write to the table before relaying to the caller. Flo
 * friend statistics are answered twice: first from the local table plus the user's statistics kept
 * in AppPreferences, then again when the remote fetch completes. The table field is
 * package-visible so those callbacks can write to it directly.
 */
package com.talvotra.flo.api;

import android.content.Context;

import com.talvotra.flo.backend.FriendsBackend;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.FriendTable;
import com.talvotra.flo.models.FloFriend;
import com.talvotra.flo.models.FloFriendsContainer;
import com.talvotra.flo.models.Friend;
import com.talvotra.flo.models.User;
import com.talvotra.flo.models.UserStatistics;
import com.talvotra.flo.social.FacebookHelper;
import com.talvotra.flo.social.GooglePlusHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FriendsManager {
    final FriendTable friendsDatabase;
    private final FriendsBackend friendsApi;
    private final Context context;
    private GooglePlusHelper googleClient;

    public FriendsManager(Context context, FriendsBackend apiProvider, FriendTable dbProvider) {
        this.context = context;
        this.friendsApi = apiProvider;
        this.friendsDatabase = dbProvider;
        // The Google Plus client is created and initialised once here, so every later Google
        // friends request reuses it.
        googleClient = new GooglePlusHelper(context);
        googleClient.initialize();
    }

    /**
     * Fetches friends from the backend; SyncFriendsCallback writes them to the local table before
     * the caller sees them.
     */
    public void SyncFriends(TaskCallback<Friend[]> callback) {
        syncFriendsRemote(callback);
    }

    /**
     * Answers synchronously from the local table without contacting the backend.
     */
    public void GetFriends(TaskCallback<Friend[]> callback) {
        Friend[] localFriends = getLocalFriends();
        callback.onTaskComplete(localFriends);
    }

    final Friend[] getLocalFriends() {
        return friendsDatabase.GetFriends();
    }

    private void syncFriendsRemote(TaskCallback<Friend[]> callback) {
        friendsApi.GetFriends(new SyncFriendsCallback(this, callback));
    }

    /**
     * Deletes locally only and always reports true; no error path reaches the callback.
     */
    public void deleteFriendsFromDatabase(final int providerType, TaskCallback<Boolean> callback) {
        friendsDatabase.DeleteFriendsForSocialAccountType(providerType);
        callback.onTaskComplete(true);
    }

    public void GetFriendsFromGooglePlus(TaskCallback<Friend[]> callback) {
        final ArrayList<Friend> friends = new ArrayList<Friend>();
        // With no client the caller gets an exception with an empty message.
        if (googleClient == null) {
            callback.onException(new Exception(""));
            return;
        }

        GooglePlusHelper client = googleClient;
        client.getFriends(new GoogleFriendsCallback(this, friends, callback));
    }

    /**
     * The returned list starts empty and is filled by FacebookFriendsCallback when results arrive,
     * so read it only after the callback fires.
     */
    public ArrayList<Friend> GetFriendsFromFacebook(String id, TaskCallback<Friend[]> callback) {
        final ArrayList<Friend> friends = new ArrayList<Friend>();
        FacebookHelper helper = FacebookHelper.getSingleTon(null);
        helper.getFriendsFromFacebook(id, new FacebookFriendsCallback(this, friends, callback));
        return friends;
    }

    /**
     * Writes locally first so the table is updated even if the server push fails; the callback
     * only hears the server outcome.
     */
    public void UpdateFriends(Friend[] friends, TaskCallback<String> callback) {
        friendsDatabase.UpdateFriends(friends);
        pushFriendsUpdate(friends, callback);
    }

    /**
     * The callback may be null, as the Facebook and Google flows pass; FriendsSyncCallback then
     * skips the relay.
     */
    final void syncFriendsWithServer(Friend[] friends, TaskCallback<String> callback) {
        friendsApi.SyncFriends(friends, new FriendsSyncCallback(this, callback));
    }

    private void pushFriendsUpdate(Friend[] friends, TaskCallback<String> callback) {
        friendsApi.UpdateFriends(friends, new FriendsUpdateCallback(this, callback));
    }

    void syncFloFriends(FloFriend[] friends) {
        friendsDatabase.SyncFriends(friends);
    }

    /**
     * The callback fires once with the local container and, unless the remote response is null,
     * again from FloFriendsCallback with server data.
     */
    public void GetFloFriends(TaskCallback<FloFriendsContainer> callback) {
        FloFriend[] localFloFriends = getLocalFloFriends();
        FloFriend myFriendStats = buildMyFriend();
        FloFriendsContainer localContainer = buildFriendsContainer(localFloFriends);
        // Entries matching the user's server id show the last seven days' trip count and best
        // score from AppPreferences instead of the stored totals.
        if (localContainer.getFriendStatistics() != null && myFriendStats != null) {
            for (FloFriend friendStat : localContainer.getFriendStatistics()) {
                if (friendStat.getServerId() == myFriendStats.getServerId()) {
                    friendStat.setTotalTrips(AppPreferences.getLastSevenDaysTripCount());
                    friendStat.setBestScore(AppPreferences.getLastSevenDaysBestScore());
                }
            }
        }
        callback.onTaskComplete(localContainer);
        fetchFloFriendsRemote(callback);
    }

    /**
     * Copies server-reported self statistics into preferences; the name is taken from the current
     * user only when it is non-empty. The last-seven-days values updated here are what
     * GetFloFriends later overlays.
     */
    void saveMyStatistics(FloFriend myStatistics) {
        AppPreferences prefs = AppPreferences.getInstance(context);
        User user = prefs.GetCurrentUser();
        UserStatistics userStatistics = new UserStatistics();
        userStatistics.setUserId(myStatistics.getServerId());
        if (user != null && user.getName() != null && user.getName().length() > 0) {
            userStatistics.setName(user.getName());
        }
        userStatistics.setBestScore(myStatistics.getBestScore());
        userStatistics.setAverageScore(myStatistics.getAverageScore());
        userStatistics.setMaxMinutes(myStatistics.getMaxMinutes());
        userStatistics.setMaxSpeed(myStatistics.getMaxSpeed());
        userStatistics.setBestSegmentScore(myStatistics.getBestSegmentScore());
        userStatistics.setTotalTrips(myStatistics.getTotalTrips());

        prefs = AppPreferences.getInstance(context);
        prefs.SetUserStatistics(userStatistics);

        prefs.updateLastSevenDaysTripCount(myStatistics.getTotalTrips());
        prefs.updateLastSevenDaysBestScore(myStatistics.getBestScore());
    }

    private FloFriend buildMyFriend() {
        UserStatistics userStatistics = AppPreferences.getInstance(context).GetUserStatistics();
        FloFriend me = new FloFriend();
        me.setServerId(userStatistics.getUserId());
        me.setName(userStatistics.getName());
        me.setBestScore(userStatistics.getBestScore());
        me.setAverageScore(userStatistics.getAverageScore());
        me.setMaxMinutes(userStatistics.getMaxMinutes());
        me.setMaxSpeed(userStatistics.getMaxSpeed());
        me.setBestSegmentScore(userStatistics.getBestSegmentScore());
        me.setTotalTrips(userStatistics.getTotalTrips());

        return me;
    }

    /**
     * Appends a copy of the user's own entry to the given friends and sorts by FloFriend's natural
     * ordering; myStatistics keeps the uncopied object, so edits to the listed copy do not reach
     * it.
     */
    FloFriendsContainer buildFriendsContainer(FloFriend[] friends) {
        FloFriendsContainer container = new FloFriendsContainer();
        FloFriend me = buildMyFriend();
        ArrayList<FloFriend> allFriends = new ArrayList<FloFriend>(Arrays.asList(friends));
        allFriends.add(new FloFriend(me));
        Collections.sort(allFriends);
        container.setFriendStatistics(allFriends.toArray(new FloFriend[allFriends.size()]));
        container.setMyStatistics(me);
        return container;
    }

    private void fetchFloFriendsRemote(TaskCallback<FloFriendsContainer> callback) {
        friendsApi.GetFloFriends(new FloFriendsCallback(this, callback));
    }

    private FloFriend[] getLocalFloFriends() {
        return friendsDatabase.GetFLoFriends();
    }
}
