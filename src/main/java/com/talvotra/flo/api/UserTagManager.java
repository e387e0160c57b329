/*
 * Keeps user tags and trip-tag links in local stores and mirrors changes to the server when a
 * network is available. Each public edit writes locally first. Online, a server call with its own
 * callback updates the stores from the response; offline, the caller is answered at once with the
 * local result. Bulk methods push tags held offline, and getAllUserTags answers from the store and
 * again after a server merge.
 */
package com.talvotra.flo.api;

import android.content.Context;

import com.talvotra.flo.backend.TripTagBackendHelper;
import com.talvotra.flo.commonhelpers.NetworkHelper;
import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.TripDatabaseHelper;
import com.talvotra.flo.database.TripTagDb;
import com.talvotra.flo.database.UserTagDatabaseHelper;
import com.talvotra.flo.models.Trip;
import com.talvotra.flo.models.TripTag;
import com.talvotra.flo.models.UserTag;

import java.util.Date;

public class UserTagManager {

    private final Context context;
    private final TripTagBackendHelper api;
    final TripTagDb tripTagStore;
    final UserTagDatabaseHelper userTagStore;
    private final TripDatabaseHelper tripStore;

    public UserTagManager(Context context, TripTagBackendHelper api, TripTagDb tripTagStore,
                          UserTagDatabaseHelper userTagStore, TripDatabaseHelper tripStore) {
        this.context = context;
        this.api = api;
        this.tripTagStore = tripTagStore;
        this.userTagStore = userTagStore;
        this.tripStore = tripStore;
    }

    /**
     * The caller always gets a tag. Offline it is the locally stored one; online it is the
     * server's copy carrying the local id, or the local one again if the server call fails.
     */
    public void addUserTag(final UserTag userTag, final TaskCallback<UserTag> callback) {
        // The tag the store returns, not the argument, is used from here on, so the server
        // callback can copy its local id.
        UserTag tag = userTagStore.addUserTag(userTag);
        if (NetworkHelper.IsInternetAvailable(context)) {
            addUserTagOnServer(tag, callback);
        } else {
            callback.onTaskComplete(tag);
        }
    }

    private void addUserTagOnServer(final UserTag tag, final TaskCallback<UserTag> callback) {
        api.addUserTag(tag, new UserTagAddCallback(this, tag, callback));
    }

    /**
     * Purely local and answered on the calling thread; no server call.
     */
    public void getTripTags(Trip trip, TaskCallback<TripTag[]> callback) {
        TripTag[] tripTags = tripTagStore.getTripTags(trip);
        callback.onTaskComplete(tripTags);
    }

    /**
     * Online, the tags read here are not delivered. The caller instead gets the store's list after
     * it is merged with the server's.
     */
    public void getUserTags(TaskCallback<UserTag[]> callback) {
        UserTag[] tags = userTagStore.getUserTags();
        if (NetworkHelper.IsInternetAvailable(context)) {
            getUserTagsFromServer(callback);
        } else {
            callback.onTaskComplete(tags);
        }
    }

    private void getUserTagsFromServer(TaskCallback<UserTag[]> callback) {
        api.getUserTags(new UserTagsSyncCallback(this, callback));
    }

    /**
     * Local writes run in a fixed order. First the trip's modified time and row are updated, then
     * links in toDelete are removed and the others synced, then user tags are associated or
     * removed. Online the caller's answer comes from the server; offline it is true at once.
     */
    public void updateTripTags(Trip trip, TripTag[] tripTags, TripTag[] toDelete,
                               TaskCallback<Boolean> callback) {
        trip.setLastModified(new Date());
        tripStore.UpdateTrip(trip);
        tripTagStore.deleteTripTags(toDelete);
        tripTagStore.syncTripTags(trip, tripTags);
        userTagStore.associateTags(tripTags);
        userTagStore.removeTags(toDelete);
        if (NetworkHelper.IsInternetAvailable(context)) {
            updateTripTagsOnServer(trip, tripTags, callback);
        } else {
            callback.onTaskComplete(true);
        }
    }

    private void updateTripTagsOnServer(Trip trip, TripTag[] tripTags, TaskCallback<Boolean> callback) {
        api.updateTripTags(trip, tripTags, new TripTagsUpdateCallback(this, callback));
    }

    /**
     * Makes one server call per tag, and each UserTagUploadCallback stores the server id it gets
     * back. No caller is notified, and an empty array does nothing.
     */
    public void uploadUserTagsOnServer(UserTag[] usertags) {
        for (int i = 0; i < usertags.length; i++) {
            UserTag userTag = usertags[i];
            api.addUserTag(userTag, new UserTagUploadCallback(this, userTag));
        }
    }

    /**
     * The store is edited before any server call, so offline the edit exists only locally and the
     * caller gets the tag as given.
     */
    public void editUserTag(UserTag tag, TaskCallback<UserTag> callback) {
        userTagStore.editUserTag(tag);
        if (NetworkHelper.IsInternetAvailable(this.context)) {
            editUserTagOnServer(tag, callback);
        } else {
            callback.onTaskComplete(tag);
        }
    }

    private void editUserTagOnServer(UserTag tag, TaskCallback<UserTag> callback) {
        api.editUserTag(tag, new UserTagEditCallback(this, tag, callback));
    }

    /**
     * The tag is only marked deleted here; UserTagDeleteCallback removes the row after the server
     * confirms. If marking fails, no server call is made and the caller gets an exception.
     */
    public void deleteUserTag(UserTag tag, TaskCallback<UserTag> callback) {
        if (userTagStore.markUserTagDeleted(tag)) {
            if (NetworkHelper.IsInternetAvailable(this.context)) {
                deleteUserTagOnServer(tag, callback);
            } else {
                callback.onTaskComplete(tag);
            }
        } else {
            callback.onException(new Exception(
                    "Transaction rolled back."));
        }
    }

    private void deleteUserTagOnServer(UserTag tag, TaskCallback<UserTag> callback) {
        api.deleteUserTag(tag, new UserTagDeleteCallback(this, callback));
    }

    /**
     * A null array is skipped. Each tag the server confirms is removed from the local store, and
     * failures are only printed.
     */
    public void deleteUserTagsOnServer(UserTag[] usertag) {
        if (usertag != null) {
            for (int i = 0; i < usertag.length; i++) {
                api.deleteUserTag(usertag[i], new UserTagServerDeleteCallback(this));
            }
        }
    }

    /**
     * Hands all tags to the backend in a single call with no callback.
     */
    public void editUserTagsOnServer(UserTag[] usertag) {
        if (usertag != null) {
            api.syncOfflineEditedUserTags(usertag);
        }
    }

    /**
     * The callback can fire twice. It first gets the local tags, then either the merged list after
     * the server answers or an exception if that call fails.
     */
    public void getAllUserTags(TaskCallback<UserTag[]> callback) {
        UserTag[] userTags = userTagStore.getUserTags();
        callback.onTaskComplete(userTags);
        getAllUserTagsFromServer(callback);
    }

    private void getAllUserTagsFromServer(TaskCallback<UserTag[]> callback) {
        api.getAllUserTags(new AllUserTagsCallback(this, callback));
    }
}
