/*
 * Runnable that turns a finished Friends query into the array GetFriends delivers. On success it
 * copies the list into a Friend array; on error it writes to the Android log and analytics, then
 * forwards the exception.
 */
package com.talvotra.flo.backend;

import com.talvotra.flo.commonhelpers.AnalyticsLogger2;
import com.talvotra.flo.models.Friend;

import java.util.List;

@SuppressWarnings("rawtypes")
class FriendsQueryTask implements Runnable {
    final FriendsQueryCallback callback;
    final Exception error;
    final List friends;

    FriendsQueryTask(final FriendsQueryCallback callback, final Exception error, final List friends) {
        this.callback = callback;
        this.error = error;
        this.friends = friends;
    }

    @Override
    public void run() {
        if (error == null) {
            // A null list still yields an empty array, so onTaskComplete never receives null here.
            Friend[] result = new Friend[0];
            if (friends != null)
                result = (Friend[]) friends.toArray(new Friend[friends.size()]);
            callback.callback.onTaskComplete(result);

        } else {
            android.util.Log.e("SocialPlatformBackend", "" + error.getMessage());
            AnalyticsLogger2.logError("0", error.getMessage(), error);
            callback.callback.onException(error);
        }
    }
}
