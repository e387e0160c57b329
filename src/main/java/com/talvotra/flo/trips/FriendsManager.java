package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.FloFriendsContainer;
import com.talvotra.flo.models.Friend;
import com.talvotra.flo.services.SocialPlatformService;

import java.util.ArrayList;

/**
 * Entry point for friend requests. Each method starts SocialPlatformService with an INTENT_METHOD
 * code and a result receiver, then returns at once without waiting.
 */
public class FriendsManager {

    private static FriendsManager instance = null;

    private FriendsManager() {

    }

    /**
     * Lazy singleton with no locking, so create and use it from one thread.
     */
    public static FriendsManager getInstance() {
        if (instance == null) {
            instance = new FriendsManager();
        }

        return instance;
    }


    /**
     * Syncs the friends list
     *
     * @param context
     */
    public void SyncFriends(final Context context) {
        Intent msgIntent = new Intent(context, SocialPlatformService.class);
        // new Handler() binds to the calling thread's Looper, so results arrive on that thread.
        // Calling from a thread without a Looper throws.
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new SyncFriendsCallback(this));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        // Code 4 selects sync; the other methods use 1 get, 2 update, 3 refresh and 5 flo friends.
        // These numbers must match what the service reads.
        msgIntent.putExtra("INTENT_METHOD", 4);
        context.startService(msgIntent);
    }

    /**
     * Retrieves the friends list
     *
     * @param context     The context
     * @param loadMore    Whether more friends should be loaded
     * @param afterID     The id after which friends are loaded
     * @param callback    The callback
     */
    public void GetFriends(final Context context, boolean loadMore, String afterID, TaskCallback<Friend[]> callback) {
        Intent msgIntent = new Intent(context, SocialPlatformService.class);
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new GetFriendsCallback(this, callback));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        msgIntent.putExtra("INTENT_METHOD", 1);
        // afterID and loadMore are passed to the service unchanged, and a null afterID goes as
        // null.
        msgIntent.putExtra("extra_facebook_friends_after_id", afterID);
        msgIntent.putExtra("extra_facebook_friends_load_more", loadMore);
        context.startService(msgIntent);
    }

    /**
     * Updates the friends list
     *
     * @param context     The context
     * @param friends     The friends to update
     * @param callback    The callback
     */
    public void UpdateFriends(final Context context, ArrayList<Friend> friends, TaskCallback<Void> callback) {
        Intent msgIntent = new Intent(context, SocialPlatformService.class);
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new UpdateFriendsCallback(this, callback));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        msgIntent.putExtra("INTENT_METHOD", 2);
        // The friend list travels as parcelables, so Friend must stay Parcelable.
        msgIntent.putParcelableArrayListExtra("FRIENDS_ITEM", friends);
        context.startService(msgIntent);
    }

    /**
     * Refreshes the list of friends, then returns the result
     *
     * @param context     The context
     * @param callback    The callback
     */
    public void RefreshFriends(final Context context, TaskCallback<Friend[]> callback)  {
        Intent msgIntent = new Intent(context, SocialPlatformService.class);
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new RefreshFriendsCallback(this, callback));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        msgIntent.putExtra("INTENT_METHOD", 3);
        context.startService(msgIntent);
    }

    /**
     * Retrieves flo friends
     *
     * @param context     The context
     * @param callback    The callback
     */
    public void GetFloFriends(final Context context, TaskCallback<FloFriendsContainer> callback) {
        Intent msgIntent = new Intent(context, SocialPlatformService.class);
        CustomResultReceiver resultReceiver = new CustomResultReceiver(new Handler());
        resultReceiver.setReceiver(new GetFloFriendsCallback(this, callback));
        msgIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        msgIntent.putExtra("INTENT_METHOD", 5);
        context.startService(msgIntent);
    }
}
