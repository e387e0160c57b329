/*
 * Intent service that uploads stored user activity records when it receives method code 1. It
 * reads the entries the local activity database returns for the current timestamp. A non-empty
 * list goes, with that timestamp, to the UserActivityManager created in onCreate. Otherwise the
 * service clears the sync-in-progress flag in preferences.
 */
package com.talvotra.flo.services;

import android.content.Intent;
import android.os.IBinder;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.database.UserActivityDb;
import com.talvotra.flo.api.UserActivityManager;
import com.talvotra.flo.models.UserActivity;

import java.util.List;

public class UserActivityService extends BaseService {

    private UserActivityManager uploader = null;

    public UserActivityService() {
        super("UserActivityService");
    }

    public UserActivityService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploader = new UserActivityManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only by started intents.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int intentId = intent.getIntExtra("INTENT_METHOD", 0);
        switch (intentId) {
            case 1:
                uploadPendingActivities();
                break;
            default:
                break;
        }
    }

    private void uploadPendingActivities() {
        long timeStamp = System.currentTimeMillis();
        List<UserActivity> activities = getActivitiesSince(timeStamp);
        // With nothing to upload the flag is cleared here; when an upload starts, this method
        // leaves the flag as it is.
        if (activities != null && activities.size() > 0) {
            uploader.uploadUserActivity(activities, timeStamp);
        } else {
            AppPreferences.getInstance(this).putUserActivitiesSyncInProgressStatus(false);
        }
    }

    private List<UserActivity> getActivitiesSince(long timeStamp) {
        UserActivityDb db = new UserActivityDb(this);
        List<UserActivity> items = db.getAll(timeStamp);
        return items;
    }
}
