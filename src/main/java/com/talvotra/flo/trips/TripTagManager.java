/*
 * Lazily created singleton that starts TripTagService once per tag operation. It picks the
 * operation by the INTENT_METHOD number and passes the data as extras. When a reply is wanted, a
 * CustomResultReceiver built on a new Handler carries it back, and a new receiver object made for
 * that one call forwards it to that call's TaskCallback. Because of this, overlapping calls never
 * share listener state, and the singleton holds no state besides itself. new Handler() binds to
 * the calling thread's Looper, so callers must be on a thread that has one, such as the main
 * thread.
 */
package com.talvotra.flo.trips;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talvotra.flo.commonhelpers.CustomResultReceiver;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;
import com.talvotra.flo.services.TripTagService;

public class TripTagManager {

    private static TripTagManager instance;

    private TripTagManager() {

    }

    public static TripTagManager getInstance() {
        if (instance == null) {
            instance = new TripTagManager();
        }
        return instance;
    }

    /**
     * Method 1 sends the new tag under USER_TAGS_ITEM, and UserTagAddReceiver passes the tag from
     * the reply to callback.
     */
    public void addUserTag(final Context context, UserTag userTag, final TaskCallback<UserTag> callback) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new UserTagAddReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 1);
        intent.putExtra("USER_TAGS_ITEM", userTag);
        context.startService(intent);
    }

    /**
     * Method 2 asks for the tags of one trip, and the array in the reply reaches callback through
     * TripTagsReceiver.
     */
    public void getTripTags(final Context context, Trip trip, final TaskCallback<TripTag[]> callback) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new TripTagsReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 2);
        intent.putExtra("TRIP_ITEM", trip);
        context.startService(intent);
    }

    /**
     * Method 4 carries no payload, and UserTagsReceiver reads the reply array from
     * USER_TAGS_ITEMS.
     */
    public void getUserTags(final Context context, final TaskCallback<UserTag[]> callback) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new UserTagsReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 4);
        context.startService(intent);
    }

    /**
     * Method 3 sends the tags to attach and the tags to detach for one trip in a single request.
     * No listener is set on the receiver and no callback is taken, so the caller learns nothing of
     * the outcome.
     */
    public void updateTripTags(final Context context, final Trip trip, final TripTag[] associatedTripTags, final TripTag[] removedTripTags) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 3);
        intent.putExtra("TRIP_ITEM", trip);
        intent.putExtra("ASSOCIATED_TRIP_TAG_ITEMS", associatedTripTags);
        intent.putExtra("REMOVED_TRIP_TAG_ITEMS", removedTripTags);
        context.startService(intent);
    }

    /**
     * Method 10, like updateTripTags, passes a receiver with no listener, so nothing reports back
     * to the caller.
     */
    public void syncUserTags(final Context context) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 10);
        context.startService(intent);
    }

    /**
     * Method 6 sends the changed tag, and UserTagEditReceiver hands the tag returned in the reply
     * to callback.
     */
    public void editUserTag(Context context, UserTag userTag, final TaskCallback<UserTag> callback) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new UserTagEditReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 6);
        intent.putExtra("USER_TAGS_ITEM", userTag);
        context.startService(intent);
    }

    /**
     * Method 7 sends the tag to remove, and UserTagDeleteReceiver passes the tag in the reply to
     * callback.
     */
    public void deleteUserTag(Context context, UserTag userTag, final TaskCallback<UserTag> callback) {
        Intent intent = new Intent(context, TripTagService.class);
        CustomResultReceiver receiver = new CustomResultReceiver(new Handler());
        receiver.setReceiver(new UserTagDeleteReceiver(this, callback));
        intent.putExtra("RESULT_RECEIVER", receiver);
        intent.putExtra("INTENT_METHOD", 7);
        intent.putExtra("USER_TAGS_ITEM", userTag);
        context.startService(intent);
    }

    /**
     * Sends methods 5, 8 and 9 with no payload, which need no receiver: the tags added, deleted
     * and edited offline go to the server.
     */
    public void syncOfflineUserTags(final Context context) {
        // Each pass builds a fresh Intent, so the three start requests go out in the order 5, 8,
        // 9, each carrying only its own method number.
        for (int method : new int[]{5, 8, 9}) {
            Intent intent = new Intent(context, TripTagService.class);
            intent.putExtra("INTENT_METHOD", method);
            context.startService(intent);
        }
    }
}
