/*
 * Uploads recorded user activities. Once UserActivityUploadCallback sees a successful upload, it
 * clears the local activity cache up to a timestamp.
 */
package com.talvotra.flo.api;

import android.content.Context;

import com.talvotra.flo.backend.UserActivityBackend;
import com.talvotra.flo.database.UserActivityDb;
import com.talvotra.flo.models.UserActivity;

import java.util.List;

public class UserActivityManager {

    private UserActivityBackend userActivityApi = null;
    private UserActivityDb userActivityStore = null;
    Context context = null;

    public UserActivityManager(Context ctx) {
        context = ctx;
        userActivityApi = new UserActivityBackend(ctx);
        userActivityStore = new UserActivityDb(ctx);
    }
    public void uploadUserActivity(List<UserActivity> userActivities, long timestamp){
        userActivityApi.uploadUserActivity(userActivities, new UserActivityUploadCallback(this, timestamp));
    }

    public void deleteUserActivityCache(long timestamp){
        // Builds the condition from the timestamp; for example, 1500 gives "timestamp <= (1500)",
        // so rows at exactly that instant are removed too.
        userActivityStore.delete(0, "timestamp <= (" + timestamp + ")", null);
    }

}
