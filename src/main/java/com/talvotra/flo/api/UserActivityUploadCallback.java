package com.talvotra.flo.api;

import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.TaskCallback;

/**
 * Keeps the cutoff from the upload call, so only rows covered by that upload are deleted.
 */
class UserActivityUploadCallback implements TaskCallback<Boolean>{
    final UserActivityManager owner;
    final long timestamp;

    UserActivityUploadCallback(UserActivityManager owner, long timestamp){
        this.owner = owner;
        this.timestamp = timestamp;
    }
    @Override
    public void onTaskComplete(Boolean data) {
        //delete the cache only once the upload has succeeded
        if(data){
            // Rows newer than the timestamp stay cached for a later upload.
            owner.deleteUserActivityCache(timestamp);
        }

        //clear the sync-in-progress flag whether the upload succeeded or not
        AppPreferences.getInstance(owner.context).putUserActivitiesSyncInProgressStatus(false);
    }

    @Override
    public void onException(Exception ex) {
        //clear the sync-in-progress flag on failure too
         AppPreferences.getInstance(owner.context).putUserActivitiesSyncInProgressStatus(false);
    }
}
