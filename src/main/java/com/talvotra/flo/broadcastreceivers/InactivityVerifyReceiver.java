/*
 * Shows a one-time inactivity notification once the user has gone unseen for over a week, then
 * records that it was shown and cancels the alarm that keeps triggering this check.
 */
package com.talvotra.flo.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvotra.flo.R;
import com.talvotra.flo.activities.MainActivity;
import com.talvotra.flo.commonhelpers.AppPreferences;
import com.talvotra.flo.commonhelpers.AlarmScheduler.InactivityAlarm;
import com.talvotra.flo.commonhelpers.NotificationHelper;

public class InactivityVerifyReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppPreferences settings = AppPreferences.getInstance(context);
        // Once this flag is true every later broadcast does nothing.
        boolean isNotificationShown = settings.isUserInactivityNotificationShown();

        Log.d("NOTIFICATION", "In InactivityVerifyReceiver isNotificationShown::" + isNotificationShown);
        if (!isNotificationShown)
        {
            Intent i = new Intent(context, MainActivity.class);

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            long lastSeen = settings.getUserLastSeen();
            long currentTime = System.currentTimeMillis();

            // The difference is in milliseconds: eight days is 691,200,000, above the limit, while
            // exactly seven days, 604,800,000, does not pass the strict test.
            long diffDays = (currentTime - lastSeen);

            // one week in milliseconds
            if (diffDays > 604800000L)
            {
                // show the Inactivity Notification when the user has not been seen for a week
                NotificationHelper.showNotification(context, 1, i, context.getString(R.string.inactivity_norification_title), context.getString(R.string.inactivity_norification_message), 304);
                // Saving the flag stops repeat notifications even if the alarm fires again before
                // it is cancelled.
                settings.updateUserInactivityNotificationShown(true);

                //Cancel the alarm once the notification is shown
                InactivityAlarm.getInstance().cancelAlarm(context, 9001);
            }
        }
    }
}
