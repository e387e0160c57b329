package com.talvotra.flo.commonhelpers;

import android.content.Context;
import android.util.Log;

import com.talvotra.flo.database.UserActivityDb;
import com.talvotra.flo.models.UserActivity;

import java.util.Date;

public class UserActivityLogger {

    /**
     * Fills a UserActivity with the current time, device id, time zone offset and event id, and stores it.
     */
    public static void putUserActivityEvent(final Context context, final int activityEvent) {
        UserActivity userActivity = new UserActivity();
        userActivity.setTimestamp(new Date(System.currentTimeMillis()));
        userActivity.setDeviceUserId(Utilities.getDeviceId(context));
        userActivity.setTimezoneOffset(DateUtils.getTimeZoneOffset());
        userActivity.setEventId(activityEvent);

        // The user id is set only when a current user exists.
        if( AppPreferences.getInstance(context).GetCurrentUser() != null){
            userActivity.setUserId(AppPreferences.getInstance(context).GetCurrentUser().getId());
        }

        Log.d("USERACTIVITY", "putUserActivityEvent::"+activityEvent);
        // Stored for UserActivityService, which uploads the stored activities and then clears them.
        new UserActivityDb(context).insert(userActivity.getContentValues());
    }
}
